/*
 * Three switches for collecting reports, ANRs and build ids; the defaults are true, false and
 * false.
 */
package model

data class FeatureSettings(
    @JvmField val collectReports: Boolean,
    @JvmField val collectAnrs: Boolean,
    @JvmField val collectBuildIds: Boolean,
)
