package validation

import camera.CameraInfoHolder
import common.UseCaseGroup
import featuregroup.FeatureGroup

object SupportChecks {
    // The group is supported only when one combination of the camera holds all its features.
    @JvmStatic
    fun checkFeatureGroup(info: CameraInfoHolder, useCases: UseCaseGroup, group: FeatureGroup) {
        require(info.supportedGroups.any { it.containsAll(group.features) }) {
            "${group.features} is not supported together by the camera"
        }
    }
}
