package completion

import concurrent.ObservableResult

/** Completes its result with the value it is set. */
class Completer(@JvmField val result: ObservableResult<Any?>) {
    fun set(value: Any?): Boolean = result.complete(value)
}
