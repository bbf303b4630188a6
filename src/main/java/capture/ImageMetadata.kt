/*
 * Carries the image info that a wrapped image reports as its own.
 */
package capture

import info.ImageInfoImpl

class ImageMetadata(@JvmField val info: ImageInfoImpl)
