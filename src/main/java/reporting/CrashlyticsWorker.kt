/*
 * Holds the executor that report sending is queued on.
 */
package reporting

import java.util.concurrent.Executor

class CrashlyticsWorker(@JvmField val executor: Executor)
