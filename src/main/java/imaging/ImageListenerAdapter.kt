package imaging

import camera.CameraStateListener
import camera.ImageSource

/** Tells the listener that the source has a new image. */
class ImageListenerAdapter(
    @JvmField val kind: Int,
    @JvmField val source: ImageSource,
    @JvmField val listener: CameraStateListener,
) : Runnable {
    override fun run() = listener.onImageAvailable(source)
}
