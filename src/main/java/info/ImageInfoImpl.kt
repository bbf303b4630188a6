/*
 * Carries an image's tag, dynamic range and timestamp, and the timestamp can be read only through
 * timestamp().
 */
package info

class ImageInfoImpl(
    @JvmField val tag: Any?,
    @JvmField val dynamicRange: Int,
    private val timestamp: Long,
) {
    fun timestamp(): Long = timestamp
}
