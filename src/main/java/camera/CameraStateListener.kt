/*
 * Called with an image source when that source has an image available.
 */
package camera

fun interface CameraStateListener {
    fun onImageAvailable(source: ImageSource)
}
