package feature

import camera.CameraInfoHolder
import common.UseCaseGroup

data class CameraFeature(@JvmField val name: String) {
    // Supported when some combination that the camera can run holds this feature.
    fun isSupported(info: CameraInfoHolder, useCases: UseCaseGroup): Boolean =
        info.supportedGroups.any { this in it }

    override fun toString(): String = name
}
