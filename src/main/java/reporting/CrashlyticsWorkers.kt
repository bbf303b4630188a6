/*
 * Holds the shared executor service; the breadcrumb test shuts it down to wait for the writes.
 */
package reporting

import java.util.concurrent.ExecutorService

class CrashlyticsWorkers(@JvmField val common: ExecutorService)
