/*
 * Throws IllegalStateException with the message when the checked expression is false.
 */
package cameracore

object Preconditions {
    @JvmStatic
    fun checkState(message: String, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }
}
