/*
 * Describes a source of camera images: taking the latest or the next image, its size, its image
 * limit, its free capacity, its surface, its listeners and releasing resources.
 */
package camera

import android.view.Surface
import cameracore.CameraImage
import java.util.concurrent.Executor

interface ImageSource {
    fun acquireLatestImage(): CameraImage?
    fun getNextImage(): CameraImage?
    fun getWidth(): Int
    fun getHeight(): Int
    fun getMaxImages(): Int
    fun getCapacity(): Int
    fun getSurface(): Surface?
    fun addListener(listener: CameraStateListener, executor: Executor)
    fun releaseResources()
    fun close()
}
