package reporting

import java.io.File
import java.util.concurrent.Executor
import transport.ReportTransport

class ReportSender(@JvmField val reportsDir: File, @JvmField val transport: ReportTransport) {
    // Sends every report file, or only the one named after the session, and deletes each one sent.
    fun sendReports(executor: Executor, sessionId: String?) = executor.execute {
        val reports = reportsDir.listFiles().orEmpty().filter { sessionId == null || it.name == sessionId }
        for (report in reports.sortedBy { it.name }) {
            transport.send(report.readText())
            report.delete()
        }
    }
}
