package imaging

import android.media.Image
import android.os.Handler
import android.os.Looper
import android.view.Surface
import cameracore.CameraImage
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Camera images from an Android image reader, which gets an image each time something draws on its
 * surface.
 */
class ImageReader(width: Int, height: Int, format: Int, maxImages: Int) {
    @JvmField
    val reader: android.media.ImageReader = android.media.ImageReader.newInstance(width, height, format, maxImages)

    // Images acquired from the reader and not yet closed.
    private val openImages = AtomicInteger()

    fun acquireLatestImage(): CameraImage? = open(reader.acquireLatestImage())

    fun getNextImage(): CameraImage? = open(reader.acquireNextImage())

    fun getWidth(): Int = reader.width

    fun getHeight(): Int = reader.height

    fun getMaxImages(): Int = reader.maxImages

    fun getSurface(): Surface? = reader.surface

    fun getCapacity(): Int = reader.maxImages - openImages.get()

    fun releaseResources() = reader.discardFreeBuffers()

    fun close() = reader.close()

    // Android calls back on the main looper; the adapter then runs on the executor.
    fun addListener(adapter: ImageListenerAdapter, executor: Executor) =
        reader.setOnImageAvailableListener({ executor.execute(adapter) }, Handler(Looper.getMainLooper()))

    private fun open(image: Image?): CameraImage? = image?.let {
        openImages.incrementAndGet()
        object : CameraImage(it) {
            override fun close() {
                super.close()
                openImages.decrementAndGet()
            }
        }
    }
}
