/*
 * Holds the report sender, the worker and the analytics listener, together with a queue of crash
 * event bundles and a task source that signals when reports are ready. logPendingEvents hands
 * every queued bundle to analytics in order and then empties the queue, so each event is logged
 * only once.
 */
package reporting

import analytics.AnalyticsEventListener
import android.os.Bundle
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CopyOnWriteArrayList

class CrashlyticsController(
    @JvmField val reportSender: ReportSender,
    @JvmField val worker: CrashlyticsWorker,
    @JvmField val analytics: AnalyticsEventListener,
) {
    @JvmField
    val pendingEvents = CopyOnWriteArrayList<Bundle>()

    @JvmField
    val reportsReady = TaskCompletionSource<Any?>()

    companion object {
        // Each pending event goes to analytics once.
        @JvmStatic
        fun logPendingEvents(controller: CrashlyticsController) {
            for (event in controller.pendingEvents) controller.analytics.logCrashEvent(event)
            controller.pendingEvents.clear()
        }
    }
}
