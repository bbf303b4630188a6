package cameracore

import android.util.Size
import capture.ImageMetadata

/** Shows an image with the given size and metadata; closing it closes the image. */
class ImageProxyWrapper(
    @JvmField val wrapped: CameraImage,
    size: Size,
    @JvmField val metadata: ImageMetadata,
) : CameraImage(wrapped.image) {
    override val width = size.width

    override val height = size.height

    override fun info() = metadata.info

    override fun close() = wrapped.close()
}
