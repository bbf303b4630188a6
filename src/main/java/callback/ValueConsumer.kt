/*
 * Takes one value of any type, possibly null, and returns nothing.
 */
package callback

fun interface ValueConsumer {
    fun accept(value: Any?)
}
