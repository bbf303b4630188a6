/*
 * Passes one crash event, as a bundle of parameters, to analytics.
 */
package analytics

import android.os.Bundle

interface AnalyticsEventListener {
    fun logCrashEvent(bundle: Bundle)
}
