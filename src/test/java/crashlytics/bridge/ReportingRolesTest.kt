/*
 * Robolectric tests for the reporting adapters: profile install results, crash events sent to
 * analytics, breadcrumbs written to the core log, and report sending started by a settings
 * continuation. ShadowLog captures android.util.Log output, so the tests can check log level,
 * message and throwable. Executors are either real and drained by shutting them down, or a list of
 * runnables run by hand, so asynchronous work is checked at a known point.
 */
package crashlytics.bridge

import android.os.Bundle
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import measurement.AnalyticsImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import reporting.BreadcrumbReceiver
import reporting.CrashlyticsController
import reporting.CrashlyticsCore
import reporting.CrashlyticsWorker
import reporting.CrashlyticsWorkers
import reporting.ReportSender
import startup.ControllerRef
import transport.ReportTransport

@RunWith(RobolectricTestRunner::class)
class ReportingRolesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun lastLog(tag: String) = ShadowLog.getLogsForTag(tag).last()

    @Test
    fun profileInstallResultsAreLoggedAndForwarded() {
        val receiver = ProfileInstallReceiver()
        val callback = DelegatingAdapter(receiver, 0)
        // Code 1 is expected to be logged at debug level under its constant name and to be stored
        // on the receiver.
        callback.onProfileInstallResult(1, null)
        assertEquals(listOf(Log.DEBUG, "RESULT_INSTALL_SUCCESS"), lastLog("ProfileInstaller").let { listOf(it.type, it.msg) })
        assertEquals(1, receiver.resultCode)

        val failure = IOException("disk full")
        // Code 7 with an extra is expected to be logged at error level with that same exception
        // attached.
        callback.onProfileInstallResult(7, failure)
        assertEquals(Log.ERROR, lastLog("ProfileInstaller").type)
        assertSame(failure, lastLog("ProfileInstaller").throwable)
        assertEquals(7, receiver.resultCode)

        callback.logProfileCompressed()
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", lastLog("ProfileInstaller").msg)
    }

    @Test
    fun crashEventReachesAnalyticsUnlessReserved() {
        val analytics = AnalyticsImpl()
        val listener = DelegatingAdapter(analytics, 0)
        // The bundle is expected to reach the analytics SDK as one event, with an added parameter
        // set to 1 and its own fatal value kept.
        listener.logCrashEvent(Bundle().apply { putLong("fatal", 1) })
        val (origin, name, params) = analytics.sdk.events.single()
        assertEquals(listOf("clx", "_ae", 1L, 1L), listOf(origin, name, params.getLong("_r"), params.getLong("fatal")))

        // A bundle that holds the reserved _o parameter is expected to be dropped, so the event
        // count stays at one.
        listener.logCrashEvent(Bundle().apply { putString("_o", "crash") })
        assertEquals(1, analytics.sdk.events.size)
    }

    @Test
    fun breadcrumbGoesToTheCoreLogOnceReceiverIsSet() {
        val common = Executors.newSingleThreadExecutor()
        // The start time is set 5000 ms in the past, so the time written in front of the
        // breadcrumb line is at least 5000.
        val core = CrashlyticsCore(System.currentTimeMillis() - 5000, CrashlyticsWorkers(common))
        val breadcrumbs = DelegatingAdapter(0, false)
        // This breadcrumb is recorded before any receiver is set, so it is expected to be dropped
        // rather than queued.
        breadcrumbs.recordBreadcrumb("dropped", Bundle())
        breadcrumbs.setAnalyticsReceiver(BreadcrumbReceiver(core))
        breadcrumbs.recordBreadcrumb("purchase", Bundle().apply { putString("item", "pen") })
        // Shutting down the single-thread executor and awaiting it waits for the breadcrumb task
        // that it ran.
        common.shutdown()
        common.awaitTermination(5, TimeUnit.SECONDS)

        // BreadcrumbTask writes the timestamp, then a space, then the message, so a split limited
        // to two parts separates them.
        val (elapsed, message) = core.breadcrumbs.single().split(" ", limit = 2)
        assertTrue(elapsed.toLong() in 5000..60000)
        // The message is expected to be a fixed prefix followed by the breadcrumb as a JSON object
        // with its name and parameters.
        assertEquals("\$A\$:{\"name\":\"purchase\",\"parameters\":{\"item\":\"pen\"}}", message)
    }

    @Test
    fun settingsSendCachedReportsOnTheWorker() {
        val reports = tmp.newFolder()
        File(reports, "a").writeText("report a")
        File(reports, "b").writeText("report b")
        val transport = ReportTransport()
        val analytics = AnalyticsImpl()
        val queued = mutableListOf<Runnable>()
        // The worker queues runnables instead of running them, so report sending can be observed
        // apart from the continuation.
        val controller = CrashlyticsController(
            ReportSender(reports, transport), CrashlyticsWorker { queued += it }, DelegatingAdapter(analytics, 0)
        )
        controller.pendingEvents += Bundle()
        val continuation = DelegatingAdapter(ControllerRef(controller), 0)

        // Null settings are expected to do nothing: no send is queued, no event is logged, and the
        // task stays incomplete.
        assertNull(continuation.then(null).result)
        assertTrue(queued.isEmpty() && analytics.sdk.events.isEmpty())
        assertFalse(controller.reportsReady.task.isComplete)

        // Non-null settings flush the pending event to analytics and complete reportsReady before
        // any report goes out.
        continuation.then(Any())
        assertEquals(1, analytics.sdk.events.size)
        assertTrue(controller.pendingEvents.isEmpty() && controller.reportsReady.task.isComplete)
        assertTrue(transport.sent.isEmpty())
        // Running the queued send delivers the reports in name order, a before b, and ReportSender
        // deletes each file it sends.
        queued.single().run()
        assertEquals(listOf("report a", "report b"), transport.sent)
        assertEquals(0, reports.list()!!.size)
    }
}
