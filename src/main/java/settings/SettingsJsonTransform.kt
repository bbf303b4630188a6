package settings

import cache.SettingsCache
import model.AppSettings
import model.FeatureSettings
import model.SessionSettings

class SettingsJsonTransform(@JvmField val kind: Int) {
    companion object {
        // The values used for absent keys, expiring one hour after the cache's time.
        @JvmStatic
        fun defaultSettings(cache: SettingsCache): AppSettings = AppSettings(
            cache.currentTimeMillis() + 3600 * 1000L,
            SessionSettings(8),
            FeatureSettings(true, false, false),
            10.0,
            1.2,
            60,
        )
    }
}
