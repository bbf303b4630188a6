/*
 * Holds one untyped delegate and implements many unrelated callback, source and flow interfaces,
 * casting that delegate to whatever type the called method needs. The secondary constructors
 * choose both the delegate and the kind, for example a settings file for kind 21 or a suspend
 * block for kind 27, so callers must build the adapter for the role they will use or the casts
 * throw. Camera image calls forward to an ImageReader and wrap the images it returns. Analytics
 * callbacks turn bundles into crash events or JSON breadcrumbs. Settings methods read a cached
 * JSON file and map it into AppSettings. Within this class only setAnalyticsReceiver reassigns the
 * delegate after construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package crashlytics.bridge

import analytics.AnalyticsBreadcrumbListener
import analytics.AnalyticsEventListener
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import androidx.lifecycle.D_2
import androidx.profileinstaller.ProfileInstallReceiver
import cache.SettingsCache
import callback.ValueConsumer
import camera.CameraInfoHolder
import camera.CameraListener
import camera.CameraPresenceSource
import camera.CameraStateListener
import camera.DynamicRangeDefaults
import camera.ImageSource
import camera.ResultValue
import cameracore.CameraIdentifier
import cameracore.CameraImage
import cameracore.ImageProxyWrapper
import cameracore.Preconditions
import capture.CameraException
import capture.ImageMetadata
import collections.StringList
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import common.Observer
import common.UseCaseGroup
import completion.Completer
import completion.Resolver
import concurrent.ObservableResult
import encoding.JsonEncoder
import encoding.JsonEncoderConfig
import feature.CameraFeature
import featuregroup.FeatureGroup
import files.FileStore
import flows.ForwardingCollector
import function.Mapper
import futures.AsyncFunction
import futures.FutureChain
import futures.FutureUtils
import futures.ListFuture
import host.ComponentHost
import imaging.ImageListenerAdapter
import imaging.ImageReader
import info.ImageInfoImpl
import install.InstallResultCallback
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import logging.Logger
import measurement.AnalyticsImpl
import model.AppSettings
import model.FeatureSettings
import model.SessionSettings
import org.json.JSONException
import org.json.JSONObject
import reporting.BreadcrumbReceiver
import reporting.BreadcrumbTask
import reporting.CrashlyticsController
import reporting.IoUtils
import resolution.FeatureResult
import resolution.ResolvedGroup
import resolution.UnresolvedGroup
import rules.EventRules
import settings.SettingsJsonTransform
import startup.ControllerRef
import validation.SupportChecks

/**
 * Multi-role adapter; [kind] selects which role handles each call.
 */
@Suppress("UNUSED_PARAMETER")
class DelegatingAdapter(
    @JvmField var delegate: Any?,
    @JvmField val kind: Int,
) : ImageSource, Flow<Any?>, AnalyticsEventListener, InstallResultCallback,
    AnalyticsBreadcrumbListener, Observer, SuccessContinuation<Any?, Any?>, Resolver, AsyncFunction {

    /**
     * The delegate starts as null whatever the flag is, so this form suits roles that set it
     * later, such as the breadcrumb listener whose setAnalyticsReceiver supplies the receiver.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Picks a fresh empty container from kind: kind 8 gets a D_2, kind 18 a SparseIntArray, and
     * any other kind a HashSet.
     */
    constructor(kind: Int) : this(
        when (kind) {
            8 -> D_2<Any?>()
            18 -> SparseIntArray()
            else -> HashSet<Any>()
        },
        kind
    )

    /**
     * The delegate is the settings JSON file inside the store's directory, which
     * loadCachedSettings later reads; the file need not exist yet.
     */
    constructor(fileStore: FileStore) : this(
        File(fileStore.directory, "com.crashlytics.settings.json"),
        21
    )

    /**
     * The delegate is a new empty CopyOnWriteArrayList under kind 28, and the host argument itself
     * is not kept.
     */
    constructor(host: ComponentHost) : this(
        CopyOnWriteArrayList<Any>(),
        28
    )

    /**
     * Stores the suspend block itself as the delegate under kind 27, and collect runs it against
     * each new collector.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block, 27)

    companion object {
        // One shared adapter slot; @Volatile makes a write from one thread visible to reads on
        // other threads.
        @Volatile
        @JvmField
        var instance: DelegatingAdapter? = null

        @JvmStatic
        fun wrapImageProxy(image: CameraImage?): ImageProxyWrapper? =
            image?.let {
                // A null image passes through as null; otherwise the wrapper gets the image's own
                // width and height plus metadata built from a null first argument, the default
                // dynamic range and the timestamp from the image's info.
                ImageProxyWrapper(it,
                    Size(it.width, it.height),
                    ImageMetadata(ImageInfoImpl(null, DynamicRangeDefaults.DEFAULT, it.info().timestamp()))
                )
            }

        /** Counts how many groups of [groupSize] are needed for [count] items. */
        @JvmStatic
        fun countGroups(count: Int, groupSize: Int): Int {
            // Counts a group each time the running index reaches groupSize, then one more for a
            // partly filled tail, which for a positive groupSize is count divided by groupSize
            // rounded up; for count 5 and groupSize 2 the index reaches 2 twice and one item is
            // left, giving 3, and count 0 gives 0.
            var groups = 0
            var index = 0
            for (i in 0 until count) {
                index++
                if (index == groupSize) {
                    groups++
                    index = 0
                } else if (index > groupSize) {
                    // Reachable only when groupSize is zero or negative, because otherwise the
                    // index resets before passing it; each item then counts as its own group.
                    groups++
                    index = 1
                }
            }
            // Counts the partly filled last group; with count 5 and groupSize 2 the index is 1
            // here.
            if (index > 0) groups++
            return groups
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(name: String, bundle: Bundle): String {
            // Produces an object with "name" and a "parameters" object that copies every bundle
            // key through the untyped Bundle.get; put throws JSONException for values it rejects,
            // such as NaN or infinite numbers, and recordBreadcrumb catches that.
            val json = JSONObject()
            val params = JSONObject()
            for (key in bundle.keySet()) params.put(key, bundle.get(key))
            json.put("name", name)
            json.put("parameters", params)
            return json.toString()
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // Kind 5 treats the delegate as an upstream Flow and forwards its values through a
            // ForwardingCollector wrapping the downstream collector; every other kind treats the
            // delegate as a suspend block.
            5 -> (delegate as Flow<Any?>).collect(ForwardingCollector(collector, 0))
            else -> {
                // Runs the stored block through a SafeCollector and releases it afterwards
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Sits in finally so the intercepted continuation is released even when the
                    // block throws or is cancelled.
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    override fun onProfileInstallResult(resultCode: Int, extra: Serializable?) {
        // Maps each known result code to its name; code 9 and any code outside 1 to 11 leave the
        // message empty.
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 log at error level with extra cast to Throwable, so for those
        // codes extra must be a Throwable or null or the cast throws; otherwise every code is
        // passed on to the ProfileInstallReceiver delegate after logging.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, extra as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }
        (delegate as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Takes the image from the ImageReader and wraps it through wrapImageProxy, as getNextImage
     * also does.
     */
    override fun acquireLatestImage(): CameraImage? =
        wrapImageProxy((delegate as ImageReader).acquireLatestImage())

    /**
     * Runs the Mapper at once on the calling thread and returns its value as an already completed
     * future, so an exception from apply reaches the caller directly instead of failing the
     * future.
     */
    override fun apply(input: Any?): ObservableResult<*> =
        FutureUtils.immediateFuture((delegate as Mapper).apply(input))

    override fun getMaxImages(): Int = (delegate as ImageReader).getMaxImages()

    override fun releaseResources() = (delegate as ImageReader).releaseResources()

    override fun close() = (delegate as ImageReader).close()

    override fun logProfileCompressed() { Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED") }

    override fun getCapacity(): Int = (delegate as ImageReader).getCapacity()

    /**
     * The reader receives an ImageListenerAdapter built from 0, this adapter and the caller's
     * listener, not the caller's listener itself.
     */
    override fun addListener(listener: CameraStateListener, executor: Executor) =
        (delegate as ImageReader).addListener(ImageListenerAdapter(0, this, listener), executor)

    override fun logCrashEvent(bundle: Bundle) {
        val impl = delegate as AnalyticsImpl
        // The event is dropped entirely when the "clx" origin or the "_ae" event name is on the
        // blocked lists, or when the bundle already holds any reserved parameter key; only then is
        // it marked and logged under origin "clx".
        if (EventRules.BLOCKED_ORIGINS.contains("clx") || EventRules.BLOCKED_EVENTS.contains("_ae")) return
        val reserved: StringList = EventRules.RESERVED_PARAMS
        for (i in 0 until reserved.size) {
            if (bundle.containsKey(reserved.get(i))) return
        }
        // Writes into the caller's own bundle, so the added "_r" entry is still there after the
        // call returns.
        bundle.putLong("_r", 1L)
        impl.sdk.logEvent("clx", "_ae", bundle)
    }

    override fun getHeight(): Int = (delegate as ImageReader).getHeight()

    override fun getSurface(): Surface? = (delegate as ImageReader).getSurface()

    override fun getWidth(): Int = (delegate as ImageReader).getWidth()

    override fun getNextImage(): CameraImage? =
        wrapImageProxy((delegate as ImageReader).getNextImage())

    override fun setAnalyticsReceiver(receiver: BreadcrumbReceiver) {
        // Replaces any earlier receiver, so the latest registration wins; the debug line prints
        // only when the tag is loggable at DEBUG.
        delegate = receiver
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics",
                "Registered Firebase Analytics event receiver for breadcrumbs",
                null
            )
        }
    }

    override fun recordBreadcrumb(name: String, bundle: Bundle) {
        // While no receiver is registered the delegate is null and the breadcrumb is silently
        // dropped.
        val receiver = delegate as BreadcrumbReceiver?
        if (receiver != null) {
            try {
                // The breadcrumb text is a fixed prefix followed by the event JSON, and its time
                // is milliseconds since the core's start time: a startTime of 1,000 and a current
                // time of 4,500 give 3,500; the task is then submitted to the core's common
                // worker.
                val log = "\$A\$:" + buildEventJson(name, bundle)
                val core = receiver.core
                val elapsed = System.currentTimeMillis() - core.startTime
                core.workers.common.submit(BreadcrumbTask(core, elapsed, log, 1))
            } catch (_: JSONException) {
                // A serialization failure drops only this breadcrumb, and this warning is its sole
                // trace.
                Log.w("FirebaseCrashlytics",
                    "Unable to serialize Firebase Analytics event to breadcrumb.",
                    null
                )
            }
        }
    }

    /**
     * Encodes value with the encoders and null handling from the delegate JsonEncoderConfig;
     * finish and flush push buffered output into the StringWriter before it is read. An
     * IOException is swallowed and whatever text had been written is returned, which may be empty
     * or partial JSON.
     */
    fun toJsonString(value: Any?): String {
        val out = StringWriter()
        try {
            val config = delegate as JsonEncoderConfig
            JsonEncoder(out, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues).apply {
                encode(value)
                finish()
                jsonWriter.flush()
            }
        } catch (_: IOException) { }
        return out.toString()
    }

    /**
     * Searches subsets of features by recursing on index: for each entry it first tries including
     * it and, only if that branch does not resolve, tries leaving it out, so earlier entries take
     * priority and the first ResolvedGroup found is returned. With features a and b and no extras
     * the sets tried are {a, b}, {a}, {b}, then the empty set, each merged after the use case
     * group's own features; n features can mean up to 2^n checks.
     */
    fun resolveFeatureGroup(
        useCases: UseCaseGroup,
        features: ArrayList<*>,
        index: Int,
        extraFeatures: List<*>,
    ): FeatureResult {
        if (index >= features.size) {
            val current = useCases.features
            // The LinkedHashSet keeps the group's own features first, then the chosen extras in
            // index order, and drops duplicates.
            val merged = LinkedHashSet<Any?>(current.size + extraFeatures.size)
            merged.addAll(current)
            merged.addAll(extraFeatures)
            Logger.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $merged, useCases = ${useCases.useCases}"
            )
            val group = FeatureGroup(merged)
            val info = delegate as CameraInfoHolder
            // Each merged feature is checked on its own first, so an unsupported one returns
            // UnresolvedGroup before the combined check runs; every element must be a
            // CameraFeature or the cast throws.
            for (feature in merged) {
                if (!(feature as CameraFeature).isSupported(info, useCases)) {
                    Logger.debug("CameraInfoInternal", "$feature is not supported.")
                    return UnresolvedGroup
                }
            }
            // Both exception types from the combined check become UnresolvedGroup, which sends the
            // search on to the next subset instead of failing it.
            try {
                SupportChecks.checkFeatureGroup(info, useCases, group)
            } catch (e: IllegalArgumentException) {
                Logger.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return UnresolvedGroup
            } catch (e: CameraException) {
                Logger.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return UnresolvedGroup
            }
            return ResolvedGroup(group)
        }
        val nextIndex = index + 1
        val feature = features[index]

        // A new list is built so that the exclusion branch below still sees the unchanged
        // extraFeatures.
        val withFeature = ArrayList<Any?>(extraFeatures.size + 1).also {
            it.addAll(extraFeatures)
            it.add(feature)
        }
        val result = resolveFeatureGroup(useCases, features, nextIndex, withFeature)
        return if (result is ResolvedGroup) result
        else resolveFeatureGroup(useCases, features, nextIndex, extraFeatures)
    }

    /**
     * Attaches the completer at most once, since checkState throws when one is already stored, and
     * the returned string serves only as a label; kind 15 expects a FutureChain delegate and every
     * other kind a ListFuture.
     */
    override fun setFutureResult(completer: Completer): Any? {
        return when (kind) {
            15 -> {
                val chain = delegate as FutureChain
                Preconditions.checkState("The result can only set once!", chain.completer == null)
                chain.completer = completer
                "FutureChain[$chain]"
            }
            else -> {
                val future = delegate as ListFuture
                Preconditions.checkState("The result can only set once!", future.completer == null)
                future.completer = completer
                "ListFuture[$this]"
            }
        }
    }

    fun onError(throwable: Throwable) {
        when (kind) {
            // Kind 6 ignores errors once the presence source is inactive; while it is active it
            // logs them and asks any refresher for a refresh, and other kinds only log.
            6 -> {
                val provider = delegate as CameraPresenceSource
                if (provider.active.get()) {
                    Logger.error(
                        "CameraPresencePrvdr",
                        "Error from source camera presence observable. Triggering refresh.",
                        throwable
                    )
                    provider.refresher?.requestRefresh()
                }
            }
            else -> Logger.error(
                "ObserverToConsumerAdapter",
                "Unexpected error in Observable",
                throwable
            )
        }
    }

    fun onNext(value: Any?) {
        when (kind) {
            6 -> {
                // A null list counts as no cameras present; an inactive source or a missing camera
                // factory ends the update before anything changes.
                val presentIds = value as List<*>?
                val provider = delegate as CameraPresenceSource
                if (!provider.active.get()) return
                val factory = provider.cameraFactory ?: return
                val idStrings = presentIds?.map { (it as CameraIdentifier).cameraId() } ?: emptyList()
                // The factory is updated first, so when it throws nothing else has changed yet and
                // only a refresh is requested.
                try {
                    factory.updateAvailableCameras(idStrings)
                } catch (e: Exception) {
                    Logger.error(
                        "CameraPresencePrvdr",
                        "CameraFactory failed to update. Triggering refresh.",
                        e
                    )
                    provider.refresher?.requestRefresh()
                    return
                }
                // The new list comes from the ids the factory now reports, each wrapped in a
                // single-id identifier; an equal list ends the call quietly, but a mere reordering
                // counts as a change and runs the full update with empty added and removed sets.
                val newAvailable = factory.availableCameraIds().map { CameraIdentifier(listOf(it), null) }
                val previous = provider.knownCameras.toList()
                if (newAvailable == previous) return
                val oldSet = previous.toSet()
                val newSet = newAvailable.toSet()
                // For old ids {0, 1} and new ids {1, 2}, added is {2} and removed is {0}.
                val added = newSet - oldSet
                val removed = oldSet - newSet
                // Records, in order, each repository or listener that has accepted the new ids, so
                // rollback reverts only those.
                val notified = mutableListOf<CameraListener>()
                val newIds = newAvailable.map { it.cameraId() }
                try {
                    // Forward order: removed cameras are detached, then the repository and
                    // listeners get the new ids, then knownCameras is replaced, added cameras are
                    // attached, and the change is announced.
                    for (id in removed) provider.removeCamera(id.cameraId())
                    provider.repository?.let { repo ->
                        Logger.debug("CameraPresencePrvdr", "Updating CameraRepository...")
                        repo.onCamerasUpdated(newIds)
                        notified += repo
                        Logger.debug("CameraPresencePrvdr", "CameraRepository updated successfully.")
                    }
                    if (provider.listeners.isNotEmpty()) {
                        Logger.debug("CameraPresencePrvdr", "Updating ${provider.listeners.size} dependent listeners...")
                        for (listener in provider.listeners) {
                            listener.onCamerasUpdated(newIds)
                            notified += listener
                        }
                    }
                    provider.knownCameras = newAvailable
                    for (id in added) provider.addCamera(id.cameraId())
                    provider.notifyCamerasChanged(added, removed)
                } catch (e: Exception) {
                    Logger.error(
                        "CameraPresencePrvdr",
                        "A core module failed to update. Rolling back changes.",
                        e
                    )
                    // Rollback restores the previous list, re-sends the old ids to the notified
                    // parties newest first, re-adds removed cameras and removes added ones; a
                    // failing listener is logged and skipped, but an exception in the later steps
                    // escapes onNext.
                    val oldIds = previous.map { it.cameraId() }
                    provider.knownCameras = previous
                    for (listener in notified.asReversed()) {
                        try {
                            listener.onCamerasUpdated(oldIds)
                        } catch (rollbackEx: Exception) {
                            Logger.error(
                                "CameraPresencePrvdr",
                                "Failed to rollback listener: $listener",
                                rollbackEx
                            )
                        }
                    }
                    for (id in removed) provider.addCamera(id.cameraId())
                    for (id in added) provider.removeCamera(id.cameraId())
                    // The factory, updated first, is put back on the previous ids last.
                    factory.updateAvailableCameras(oldIds)
                }
            }
            else -> (delegate as ValueConsumer).accept(value)
        }
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): AppSettings {
        // A settings_version of 3 selects transform 5, which parses fully; any other version logs
        // an error and selects transform 4, which returns the cache's defaults without reading the
        // rest. A missing settings_version throws JSONException from getInt.
        val version = json.getInt("settings_version")
        val transform = if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version $version. " +
                    "Using default settings values.",
                null
            )
            SettingsJsonTransform(4)
        } else SettingsJsonTransform(5)
        val cache = delegate as SettingsCache
        return when (transform.kind) {
            4 -> SettingsJsonTransform.defaultSettings(cache)
            else -> {
                // Each opt call supplies the shown fallback when its key is absent or has the
                // wrong type.
                val cacheDuration = json.optInt("cache_duration", 3600)
                val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
                val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
                val backoffStep = json.optInt("on_demand_backoff_step_duration_seconds", 60)
                val session = if (json.has("session")) {
                    SessionSettings(json.getJSONObject("session").optInt("max_custom_exception_events", 8))
                } else {
                    SessionSettings(8)
                }
                // Unlike the optional keys, "features" must be present or getJSONObject throws;
                // inside it collect_reports defaults to true and the other two flags to false.
                val featuresJson = json.getJSONObject("features")
                val collectReports = featuresJson.optBoolean("collect_reports", true)
                val collectAnrs = featuresJson.optBoolean("collect_anrs", false)
                val collectBuildIds = featuresJson.optBoolean("collect_build_ids", false)
                val features = FeatureSettings(collectReports, collectAnrs, collectBuildIds)
                // Without expires_at the expiry is now plus cache_duration converted to
                // milliseconds; the default of 3600 gives 3,600,000 ms from now.
                val expiresAt = if (json.has("expires_at")) json.optLong("expires_at")
                else cacheDuration * 1000L + System.currentTimeMillis()
                AppSettings(expiresAt, session, features, uploadRate, backoffBase, backoffStep)
            }
        }
    }

    /**
     * Returns null both when the file is missing and when reading or parsing fails, logging the
     * exception in the second case; the finally block runs on every path, including the early
     * return while the stream is still null.
     */
    fun loadCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var stream: FileInputStream? = null
        return try {
            val cache = delegate as File
            if (!cache.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            stream = FileInputStream(cache)
            val raw = IoUtils.streamToString(stream)
            JSONObject(raw)
        } catch (ex: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", ex)
            null
        } finally {
            IoUtils.closeOrLog(stream, "Error while closing settings cache file.")
        }
    }

    /**
     * Null settings log a warning and yield an already completed null task without sending
     * anything; otherwise pending events are logged, reports are sent on the controller's worker
     * executor, and reportsReady is completed with null.
     */
    override fun then(value: Any?): Task<Any?> = if (value == null) {
        Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
        Tasks.forResult(null)
    } else {
        val controller = (delegate as ControllerRef).controller as CrashlyticsController
        CrashlyticsController.logPendingEvents(controller)
        controller.reportSender.sendReports(controller.worker.executor, null)
        controller.reportsReady.trySetResult(null)
        Tasks.forResult(null)
    }

    /**
     * Only kind 7 renders the delegate as a ResultValue; other kinds use the default object
     * string.
     */
    override fun toString(): String = when (kind) {
        7 -> "[Result: <Value: ${delegate as ResultValue}>]"
        else -> super.toString()
    }
}
