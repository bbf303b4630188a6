/*
 * Wraps an Android image and reads its width, height and timestamp from it; info has no tag and
 * the default dynamic range, and subclasses can override each member.
 */
package cameracore

import android.media.Image
import camera.DynamicRangeDefaults
import info.ImageInfoImpl

/** A camera image over an Android image. */
open class CameraImage(@JvmField val image: Image) {
    open val width: Int get() = image.width

    open val height: Int get() = image.height

    open fun info(): ImageInfoImpl = ImageInfoImpl(null, DynamicRangeDefaults.DEFAULT, image.timestamp)

    open fun close() = image.close()
}
