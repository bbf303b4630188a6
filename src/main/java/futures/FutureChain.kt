/*
 * Holds the completer that is handed to it, and stays null until one is set.
 */
package futures

import completion.Completer

class FutureChain {
    @JvmField
    var completer: Completer? = null
}
