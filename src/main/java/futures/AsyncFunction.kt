/*
 * Maps an input to an ObservableResult that may complete later.
 */
package futures

import concurrent.ObservableResult

interface AsyncFunction {
    fun apply(input: Any?): ObservableResult<*>
}
