/*
 * Robolectric tests for the camera adapters: an image source over an ImageReader, feature-group
 * resolution against the combinations a camera supports, and camera presence updates. JUnit builds
 * a new instance for each test method, so the field fixtures calls, changes and refreshes start
 * empty in every test. The presence fixture records repository and listener calls as strings and
 * presence changes as pairs, so the exact order of notifications can be asserted.
 */
package crashlytics.bridge

import android.graphics.PixelFormat
import android.os.Looper
import camera.CameraFactory
import camera.CameraInfoHolder
import camera.CameraListener
import camera.CameraPresenceSource
import camera.ImageSource
import cameracore.CameraIdentifier
import common.UseCaseGroup
import feature.CameraFeature
import imaging.ImageReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import resolution.ResolvedGroup
import resolution.UnresolvedGroup

@RunWith(RobolectricTestRunner::class)
class CameraRolesTest {
    @Test
    fun imageSourceTellsListenersAndCountsOpenImages() {
        val source = DelegatingAdapter(ImageReader(64, 48, PixelFormat.RGBA_8888, 2), 0)
        val told = mutableListOf<ImageSource>()
        source.addListener({ told += it }, Runnable::run)
        // Locking and posting a canvas on the reader's surface twice queues two images, and each
        // image fires the listener.
        repeat(2) { source.getSurface()!!.run { unlockCanvasAndPost(lockCanvas(null)) } }
        // ImageReader posts its callbacks to the main looper, so idling that looper delivers both
        // callbacks before the assertion; the executor Runnable::run then calls the listener
        // inline.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(source, source), told)

        val image = source.acquireLatestImage()!!
        assertEquals(listOf(64, 48), listOf(image.width, image.height))
        assertEquals(image.image.timestamp, image.info().timestamp())
        // The reader holds at most 2 images and 1 is open, so the capacity is 2 - 1 = 1; closing
        // the image brings it back to 2.
        assertEquals(1, source.getCapacity())
        image.close()
        assertEquals(2, source.getCapacity())
        // acquireLatestImage discards the older frame, so no image is left to take next.
        assertNull(source.getNextImage())
    }

    private val hdr = CameraFeature("HDR")
    private val stab = CameraFeature("STABILIZATION")
    private val fps60 = CameraFeature("FPS_60")
    private val raw = CameraFeature("RAW")
    /**
     * The camera can run HDR with FPS_60, or STABILIZATION alone; RAW is in no combination.
     */
    private val resolver = DelegatingAdapter(CameraInfoHolder(listOf(setOf(hdr, fps60), setOf(stab))), 0)

    private fun resolve(features: List<CameraFeature>, existing: Set<CameraFeature> = emptySet()) =
        resolver.resolveFeatureGroup(UseCaseGroup(listOf("preview"), existing), ArrayList(features), 0, emptyList<Any>())

    @Test
    fun featureGroupKeepsEarliestSupportedFeatures() {
        // Trace: HDR fits the first combination, STABILIZATION cannot join it, and FPS_60 can, so
        // the earliest features that fit together are kept.
        assertEquals(setOf(hdr, fps60), (resolve(listOf(hdr, stab, fps60)) as ResolvedGroup).group.features)
        // RAW fits no combination and is dropped, while STABILIZATION alone fits the second set.
        assertEquals(setOf(stab), (resolve(listOf(raw, stab)) as ResolvedGroup).group.features)
        // A RAW feature already present on the use cases makes the whole request unresolved, and
        // the reason is expected in the log.
        assertSame(UnresolvedGroup, resolve(listOf(hdr), existing = setOf(raw)))
        assertEquals("RAW is not supported.", ShadowLog.getLogsForTag("CameraInfoInternal").last().msg)
    }

    private fun ids(vararg ids: String) = ids.map { CameraIdentifier(listOf(it), null) }

    private val calls = mutableListOf<String>()
    private val changes = mutableListOf<Pair<Set<*>, Set<*>>>()
    private var refreshes = 0
    /**
     * The refresher only counts its calls, so a test can check how many refreshes an update or an
     * error caused.
     */
    private val presence = CameraPresenceSource(CameraFactory(), { calls += "repo $it" }, { refreshes++ }).apply {
        listeners += CameraListener { calls += "listener $it" }
        presenceListeners += CameraPresenceSource.PresenceListener { added, removed -> changes += added to removed }
        // Updates are expected to be ignored while the source is inactive, so the fixture turns it
        // on first.
        active.set(true)
    }
    private val observer = DelegatingAdapter(presence, 6)

    @Test
    fun presenceUpdatesEveryDependent() {
        // Trace: the first update adds 0 and 1 and removes nothing; the second adds 2 and removes
        // 0, and each update reaches the repository before the listeners.
        observer.onNext(ids("0", "1"))
        observer.onNext(ids("1", "2"))
        assertEquals(ids("1", "2"), presence.knownCameras)
        assertEquals(listOf("repo [0, 1]", "listener [0, 1]", "repo [1, 2]", "listener [1, 2]"), calls)
        // The set of set-up cameras follows the latest list, so camera 0 is gone after the second
        // update.
        assertEquals(setOf("1", "2"), presence.cameras)
        assertEquals(listOf(ids("0", "1").toSet() to emptySet(), ids("2").toSet() to ids("0").toSet()), changes)
    }

    @Test
    fun failedPresenceUpdateRollsBack() {
        observer.onNext(ids("0"))
        // This listener fails only once camera 1 appears, so the second update is expected to be
        // undone.
        presence.listeners += CameraListener { if ("1" in it) throw IllegalStateException("broken") }
        observer.onNext(ids("0", "1"))
        // After the failure the old list [0] is sent again, first to the listeners and then to the
        // repository, the reverse of the forward order.
        assertEquals(
            listOf("repo [0]", "listener [0]", "repo [0, 1]", "listener [0, 1]", "listener [0]", "repo [0]"),
            calls
        )
        assertEquals(ids("0"), presence.knownCameras)
        assertEquals(setOf("0"), presence.cameras)

        // With the failing camera listener removed, only the presence listener fails now, and the
        // rollback is expected to restore the factory's ids as well.
        presence.listeners.removeAt(1)
        presence.presenceListeners += CameraPresenceSource.PresenceListener { _, _ -> throw IllegalStateException("broken") }
        observer.onNext(ids("0", "2"))
        assertEquals(ids("0"), presence.knownCameras)
        assertEquals(setOf("0"), presence.cameras)
        assertEquals(listOf("0"), presence.cameraFactory!!.availableCameraIds())
    }

    @Test
    fun rejectedOrInactiveUpdatesChangeNothing() {
        // CameraFactory rejects a blank id, and the update is expected to request one refresh
        // instead of notifying anyone.
        observer.onNext(ids(" "))
        assertEquals(1, refreshes)
        // An error from the camera stream is also expected to request a refresh.
        observer.onError(RuntimeException("lost"))
        assertEquals(2, refreshes)
        // Once the source is inactive, neither updates nor errors reach the refresher or the
        // dependents.
        presence.active.set(false)
        observer.onNext(ids("0"))
        observer.onError(RuntimeException("lost"))
        assertEquals(2, refreshes)
        assertEquals(emptyList<String>(), calls)
        assertEquals(emptyList<CameraIdentifier>(), presence.knownCameras)
    }
}
