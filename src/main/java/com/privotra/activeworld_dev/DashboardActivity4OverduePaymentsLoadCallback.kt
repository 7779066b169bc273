/*
 * Takes the result of loading overdue payments, closes the activity's progress dialog on the UI
 * thread and, when any payment is overdue, appends an "Overdue Payments" quick link to the
 * dashboard list and refreshes its adapter; an empty list only closes the dialog.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.adapters.Dashboard2Item
import com.privotra.activeworld_dev.adapters.Dashboard2ItemAdapter
import com.privotra.activeworld_dev.models.OverduePayment
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R

class DashboardActivity4OverduePaymentsLoadCallback(
        private val activity: DashboardActivity4,
        private val quickLinkButtonOptions: ArrayList<Dashboard2Item>,
        private val quickLinkButtonOptionAdapter: Dashboard2ItemAdapter) : (ArrayList<OverduePayment>, Exception?, String) -> Unit {

    override fun invoke(overduePayments: ArrayList<OverduePayment>, e: Exception?, errorMessage: String) {
        // The dialog and adapter drive views, which Android lets only the UI thread change.
        activity.runOnUiThread {
            onOverduePaymentsLoaded(activity, overduePayments, quickLinkButtonOptions, quickLinkButtonOptionAdapter)
        }
    }

    private fun onOverduePaymentsLoaded(activity: DashboardActivity4,
                                        overduePayments: ArrayList<OverduePayment>,
                                        quickLinkButtonOptions: ArrayList<Dashboard2Item>,
                                        quickLinkButtonOptionAdapter: Dashboard2ItemAdapter) {
        activity.progressDialog.dismissSafely()
        if (overduePayments.isNotEmpty()) {
            // Only the last item is checked, so a repeat callback adds no second tile: [A,
            // Overdue] stays as it is, while [A] becomes [A, Overdue].
            if (quickLinkButtonOptions.isEmpty() ||
                    quickLinkButtonOptions.last().imageResId != R.drawable.dashboard_overdue_payments) {
                quickLinkButtonOptions +=
                        Dashboard2Item("Overdue\nPayments", R.drawable.dashboard_overdue_payments,
                                onClick = OverduePaymentsClickAction(activity))
                quickLinkButtonOptionAdapter.notifyDataSetChanged()
            }
        }
    }
}
