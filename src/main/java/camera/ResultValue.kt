/*
 * Holds one value of any type and prints it as that value's own string.
 */
package camera

class ResultValue(@JvmField val value: Any?) {
    override fun toString(): String = value.toString()
}
