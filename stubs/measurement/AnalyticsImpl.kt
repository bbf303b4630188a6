// Stand-in for the analytics service: its SDK records each event it is given, in order.
package measurement

import android.os.Bundle

class AnalyticsImpl(@JvmField val sdk: MeasurementSdk = MeasurementSdk())

class MeasurementSdk {
    @JvmField
    val events = ArrayList<Triple<String, String, Bundle>>()

    fun logEvent(origin: String, name: String, params: Bundle) {
        events += Triple(origin, name, params)
    }
}
