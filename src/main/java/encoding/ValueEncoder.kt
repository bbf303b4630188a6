/*
 * Turns a value into another value, which the JSON encoder then writes.
 */
package encoding

fun interface ValueEncoder {
    fun encode(value: Any): Any?
}
