/*
 * Builds an ObservableResult that is already completed with the given value.
 */
package futures

import concurrent.ObservableResult

object FutureUtils {
    @JvmStatic
    fun <T> immediateFuture(value: T): ObservableResult<T> = ObservableResult<T>().apply { complete(value) }
}
