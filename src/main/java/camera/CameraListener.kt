/*
 * Receives a list of camera ids in a single call.
 */
package camera

fun interface CameraListener {
    fun onCamerasUpdated(cameraIds: List<String>)
}
