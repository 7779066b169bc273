/*
 * Handles the result of an overdue-payments load by dismissing the dashboard's progress dialog
 * and, when payments exist, adding one Overdue Payments tile to the dashboard grid. The error
 * arguments are not read, so a failed load is handled like an empty one.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.adapters.Dashboard2Item
import com.privotra.activeworld_dev.adapters.Dashboard2ItemAdapter
import com.privotra.activeworld_dev.models.OverduePayment
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R

private class OverduePaymentsLoadCallback(val activity: DashboardActivity3, val buttonOptions: ArrayList<Dashboard2Item>,
                                          val optionAdapter: Dashboard2ItemAdapter)
    : Function3<ArrayList<OverduePayment>, Exception?, String, Unit> {
    override fun invoke(overduePayments: ArrayList<OverduePayment>, error: Exception?, errorMessage: String) {
        // The tile list and its adapter are changed here, so the work is done on the UI thread.
        activity.runOnUiThread {
            activity.progressDialog.dismissSafely()
            // Only the final entry is checked, so repeated loads add no second tile as long as
            // this tile stays last; e.g. a second non-empty result finds the overdue image last
            // and changes nothing.
            if (overduePayments.isNotEmpty() && (buttonOptions.isEmpty() ||
                        buttonOptions.last().imageResId != R.drawable.dashboard_overdue_payments)) {

                buttonOptions.add(Dashboard2Item("Overdue\nPayments", R.drawable.dashboard_overdue_payments) {
                    activity.overduePaymentsButtonClicked()
                })

                optionAdapter.notifyDataSetChanged()
            }
        }
    }
}
