/*
 * Holds the core that recorded breadcrumbs are written to.
 */
package reporting

class BreadcrumbReceiver(@JvmField val core: CrashlyticsCore)
