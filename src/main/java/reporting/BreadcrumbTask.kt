package reporting

/** Writes one breadcrumb to the core's log. */
class BreadcrumbTask(
    @JvmField val core: CrashlyticsCore,
    @JvmField val timestamp: Long,
    @JvmField val message: String,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        core.breadcrumbs += "$timestamp $message"
    }
}
