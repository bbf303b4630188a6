/*
 * Keeps the completer that is given to it, and stays null until then.
 */
package futures

import completion.Completer

class ListFuture {
    @JvmField
    var completer: Completer? = null
}
