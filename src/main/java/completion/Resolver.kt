/*
 * Gives a completer to a result source and returns a value of any type.
 */
package completion

interface Resolver {
    fun setFutureResult(completer: Completer): Any?
}
