/*
 * Writes a value's fields into a JSON object that the encoder has already opened.
 */
package encoding

fun interface ObjectEncoder {
    fun encode(value: Any, encoder: JsonEncoder)
}
