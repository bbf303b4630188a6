package reporting

import java.util.concurrent.CopyOnWriteArrayList

class CrashlyticsCore(@JvmField val startTime: Long, @JvmField val workers: CrashlyticsWorkers) {
    // The breadcrumb log, one line a breadcrumb, in order.
    @JvmField
    val breadcrumbs = CopyOnWriteArrayList<String>()
}
