package cache

/** The clock that settings expire by. */
open class SettingsCache {
    open fun currentTimeMillis(): Long = System.currentTimeMillis()
}
