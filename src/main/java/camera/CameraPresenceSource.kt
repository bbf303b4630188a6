package camera

import cameracore.CameraIdentifier
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** Keeps the cameras that are present, and the parts of the program that depend on them. */
class CameraPresenceSource(
    @JvmField val cameraFactory: CameraFactory?,
    @JvmField val repository: CameraListener?,
    @JvmField val refresher: Refresher?,
) {
    fun interface Refresher {
        fun requestRefresh()
    }

    fun interface PresenceListener {
        fun onPresenceChanged(added: Set<CameraIdentifier>, removed: Set<CameraIdentifier>)
    }

    @JvmField
    val active = AtomicBoolean(false)

    @JvmField
    val listeners = CopyOnWriteArrayList<CameraListener>()

    @JvmField
    val presenceListeners = CopyOnWriteArrayList<PresenceListener>()

    @JvmField
    var knownCameras: List<CameraIdentifier> = emptyList()

    // Ids of the cameras that have been set up.
    @JvmField
    val cameras = LinkedHashSet<String>()

    fun addCamera(id: String) {
        cameras.add(id)
    }

    fun removeCamera(id: String) {
        cameras.remove(id)
    }

    fun notifyCamerasChanged(added: Set<CameraIdentifier>, removed: Set<CameraIdentifier>) {
        for (listener in presenceListeners) listener.onPresenceChanged(added, removed)
    }
}
