/*
 * Robolectric tests for adapters around values: flows, mappers, group counting, JSON encoding,
 * future completers, observers, settings parsing and loading cached settings. The settings fixture
 * uses a cache whose clock is fixed at 1000 ms, so the default values can be compared exactly.
 * Most tests check one adapter at a time and read results through the wrapped object or through
 * ShadowLog.
 */
package crashlytics.bridge

import cache.SettingsCache
import callback.ValueConsumer
import camera.ResultValue
import completion.Completer
import concurrent.ObservableResult
import encoding.JsonEncoderConfig
import encoding.ObjectEncoder
import encoding.ValueEncoder
import files.FileStore
import function.Mapper
import futures.FutureChain
import futures.ListFuture
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import model.AppSettings
import model.FeatureSettings
import model.SessionSettings
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ValueRolesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun flowsEmitEveryValueInOrder() = runBlocking {
        // A suspending block and a wrapped flow are both expected to emit all their values in
        // order.
        assertEquals(listOf<Any?>(1, 2), DelegatingAdapter({ emit(1); emit(2) }).toList())
        assertEquals(listOf<Any?>("a", "b", "c"), DelegatingAdapter(flowOf("a", "b", "c"), 5).toList())
    }

    @Test
    fun applyCompletesWithTheMappedValue() {
        // The mapped result is already complete when apply returns: 21 doubled is 42.
        val result = DelegatingAdapter(Mapper { (it as Int) * 2 }, 0).apply(21)
        assertTrue(result.isDone)
        assertEquals(42, result.get())
    }

    @Test
    fun countGroupsCountsATrailingPartialGroup() {
        // Groups round up: 4 by 2 is 2, 7 by 3 leaves a remainder so it is 3, 1 by 2 is 1, and 0
        // items make 0 groups.
        assertEquals(2, DelegatingAdapter.countGroups(4, 2))
        assertEquals(0, DelegatingAdapter.countGroups(0, 3))
        assertEquals(1, DelegatingAdapter.countGroups(1, 2))
        assertEquals(3, DelegatingAdapter.countGroups(7, 3))
    }

    class Point(val x: Int, val y: Int?)

    class Money(val cents: Long)

    @Test
    fun jsonUsesEncodersAndKeepsWhatWasWrittenBeforeAFailure() {
        /**
         * Point has an object encoder, Money has a value encoder, and any other class falls back
         * to an encoder that throws; null fields are skipped.
         */
        val encoder = DelegatingAdapter(JsonEncoderConfig(
            mapOf(Point::class.java to ObjectEncoder { p, e -> e.add("x", (p as Point).x).add("y", p.y) }),
            mapOf(Money::class.java to ValueEncoder { (it as Money).cents / 100.0 }),
            { _, _ -> throw IOException("no encoder") },
            true,
        ), 0)
        /**
         * Trace: Point(1, null) drops y because null values are ignored; Money(250) becomes 250 /
         * 100.0 = 2.5 and is then written as a number; the map and its array are written directly
         * as JSON.
         */
        assertEquals(
            """[{"x":1},{"x":2,"y":3},2.5,{"open":true,"tags":["a"]}]""",
            encoder.toJsonString(listOf(Point(1, null), Point(2, 3), Money(250), mapOf("open" to true, "tags" to arrayOf("a"))))
        )
        /**
         * Any() reaches the fallback only after encodeObject has opened the object, so the output
         * stops at [1,{ and keeps the text written before the throw.
         */
        assertEquals("[1,{", encoder.toJsonString(listOf(1, Any())))
    }

    @Test
    fun aFutureTakesOneCompleter() {
        val chain = FutureChain()
        val completer = Completer(ObservableResult())
        // The returned description is expected to name the chain, and the completer is stored on
        // it.
        assertEquals("FutureChain[$chain]", DelegatingAdapter(chain, 15).setFutureResult(completer))
        assertSame(completer, chain.completer)

        val resolver = DelegatingAdapter(ListFuture(), 0)
        assertEquals("ListFuture[$resolver]", resolver.setFutureResult(completer))
        // A second completer is expected to be refused with IllegalStateException and the message
        // shown below.
        val second = assertThrows(IllegalStateException::class.java) { resolver.setFutureResult(Completer(ObservableResult())) }
        assertEquals("The result can only set once!", second.message)
    }

    @Test
    fun otherObserversHandOnValuesAndLogErrors() {
        val values = mutableListOf<Any?>()
        val observer = DelegatingAdapter(ValueConsumer { values += it }, 0)
        // Values are expected to go straight to the consumer, and an error to be logged with its
        // throwable under the adapter's tag.
        observer.onNext("frame")
        assertEquals(listOf<Any?>("frame"), values)
        val error = RuntimeException("closed")
        observer.onError(error)
        assertSame(error, ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single().throwable)
    }

    /**
     * The defaults for a clock fixed at 1000 ms expire at 1000 + 3600 * 1000 = 3,601,000, with
     * every other value matching defaultSettings.
     */
    private val defaults = AppSettings(3_601_000, SessionSettings(8), FeatureSettings(true, false, false), 10.0, 1.2, 60)
    private val settings = DelegatingAdapter(object : SettingsCache() {
        override fun currentTimeMillis() = 1000L
    }, 0)

    @Test
    fun settingsVersion3GivesEveryValue() {
        val json = JSONObject(
            """{"settings_version":3,"expires_at":42,"on_demand_upload_rate_per_minute":5.5,"on_demand_backoff_base":2,
            "on_demand_backoff_step_duration_seconds":30,"session":{"max_custom_exception_events":3},
            "features":{"collect_reports":false,"collect_anrs":true,"collect_build_ids":true}}"""
        )
        // Version 3 reads every field, and the integer backoff base 2 comes back as 2.0.
        assertEquals(AppSettings(42, SessionSettings(3), FeatureSettings(false, true, true), 5.5, 2.0, 30), settings.parseSettings(json))
    }

    @Test
    fun absentSettingsGetDefaults() {
        val before = System.currentTimeMillis()
        // cache_duration 10 is expected to set the expiry 10 to 20 seconds after the real current
        // time.
        val parsed = settings.parseSettings(JSONObject("""{"settings_version":3,"cache_duration":10,"features":{}}"""))
        assertTrue(parsed.expiresAt - before in 10_000..20_000)
        // Apart from the expiry, every absent key is expected to take its default.
        assertEquals(defaults, parsed.copy(expiresAt = defaults.expiresAt))
        // A version 3 object without a features object is expected to throw JSONException.
        assertThrows(JSONException::class.java) { settings.parseSettings(JSONObject("""{"settings_version":3}""")) }
        // Version 2 is expected to yield the defaults built from the fixed clock.
        assertEquals(defaults, settings.parseSettings(JSONObject("""{"settings_version":2}""")))
    }

    @Test
    fun cachedSettingsAreReadFromTheStore() {
        val loader = DelegatingAdapter(FileStore(tmp.root))
        // With no file the result is null, a readable file gives its JSON, and malformed JSON
        // gives null rather than throwing.
        assertNull(loader.loadCachedSettings())
        val file = File(tmp.root, "com.crashlytics.settings.json")
        file.writeText("""{"settings_version":3}""")
        assertEquals(3, loader.loadCachedSettings()!!.getInt("settings_version"))
        file.writeText("{broken")
        assertNull(loader.loadCachedSettings())
    }

    @Test
    fun resultShowsItsValue() {
        // toString is expected to wrap the value's own string in fixed text.
        assertEquals("[Result: <Value: 42>]", DelegatingAdapter(ResultValue(42), 7).toString())
    }
}
