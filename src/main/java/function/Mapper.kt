/*
 * Maps one value of any type to another, and either may be null.
 */
package function

fun interface Mapper {
    fun apply(input: Any?): Any?
}
