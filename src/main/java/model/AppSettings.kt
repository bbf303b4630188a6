/*
 * Holds parsed settings: the expiry time in milliseconds, the session and feature settings, and
 * the on-demand upload rate and backoff values.
 */
package model

data class AppSettings(
    @JvmField val expiresAt: Long,
    @JvmField val session: SessionSettings,
    @JvmField val features: FeatureSettings,
    @JvmField val onDemandUploadRatePerMinute: Double,
    @JvmField val onDemandBackoffBase: Double,
    @JvmField val onDemandBackoffStepDurationSeconds: Int,
)
