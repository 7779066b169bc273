/*
 * Wraps DashboardActivity4.overduePaymentsButtonClicked as a no-argument function for a dashboard
 * button.
 */
package com.privotra.activeworld_dev

class OverduePaymentsClickAction(private val activity: DashboardActivity4): () -> Unit {

    override fun invoke() {
        activity.overduePaymentsButtonClicked()
    }
}
