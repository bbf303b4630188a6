/*
 * A CompletableFuture subtype that adds nothing; completing it sets the result for all waiters.
 */
package concurrent

import java.util.concurrent.CompletableFuture

class ObservableResult<T> : CompletableFuture<T>()
