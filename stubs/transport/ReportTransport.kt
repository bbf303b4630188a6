// Stand-in for the crash-report upload service: it keeps each report it is sent, in order.
package transport

import java.util.concurrent.CopyOnWriteArrayList

class ReportTransport {
    @JvmField
    val sent = CopyOnWriteArrayList<String>()

    fun send(report: String) {
        sent += report
    }
}
