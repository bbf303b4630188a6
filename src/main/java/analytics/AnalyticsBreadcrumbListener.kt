/*
 * Takes a breadcrumb receiver, then records named breadcrumbs with their parameter bundles.
 */
package analytics

import android.os.Bundle
import reporting.BreadcrumbReceiver

interface AnalyticsBreadcrumbListener {
    fun setAnalyticsReceiver(receiver: BreadcrumbReceiver)

    fun recordBreadcrumb(name: String, bundle: Bundle)
}
