/*
 * Writes a settings JSON file into a fresh temporary FileStore, then loads and parses it through
 * two DelegatingAdapter instances. Afterwards it connects a BreadcrumbReceiver over a
 * CrashlyticsCore that runs on one worker thread, records a single breadcrumb, and prints the log.
 */
package example

import android.os.Bundle
import cache.SettingsCache
import crashlytics.bridge.DelegatingAdapter
import files.FileStore
import java.io.File
import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reporting.BreadcrumbReceiver
import reporting.CrashlyticsCore
import reporting.CrashlyticsWorkers

/** Loads and parses a settings file, then records a breadcrumb: run with mvn -B test -Dtest=Example. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val store = FileStore(Files.createTempDirectory("settings").toFile())
        File(store.directory, "com.crashlytics.settings.json")
            .writeText("""{"settings_version":3,"cache_duration":60,"features":{"collect_anrs":true}}""")
        // The !! turns a null load into a NullPointerException, so the test fails if the file
        // written above is not found.
        val json = DelegatingAdapter(store).loadCachedSettings()!!
        println("Loaded settings: $json")
        println("Parsed settings: ${DelegatingAdapter(SettingsCache(), 0).parseSettings(json)}")

        val worker = Executors.newSingleThreadExecutor()
        val core = CrashlyticsCore(System.currentTimeMillis(), CrashlyticsWorkers(worker))
        val breadcrumbs = DelegatingAdapter(0, false)
        // The receiver is set before the breadcrumb is recorded.
        breadcrumbs.setAnalyticsReceiver(BreadcrumbReceiver(core))
        breadcrumbs.recordBreadcrumb("level_up", Bundle().apply { putInt("level", 2) })
        worker.shutdown()
        // Drains tasks already queued on the single worker, for up to five seconds, before the
        // breadcrumb log is read.
        worker.awaitTermination(5, TimeUnit.SECONDS)
        println("Breadcrumb log: ${core.breadcrumbs}")
    }
}
