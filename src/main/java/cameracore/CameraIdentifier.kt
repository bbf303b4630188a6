/*
 * Holds camera ids and an optional compatibility id; cameraId needs a non-empty list.
 */
package cameracore

data class CameraIdentifier(
    @JvmField val cameraIds: List<String>,
    @JvmField val compatibilityId: String?,
) {
    fun cameraId(): String = cameraIds[0]
}
