/*
 * Wraps DashboardActivity4.manageBookingsButtonClicked as a no-argument function for a dashboard
 * button.
 */
package com.privotra.activeworld_dev

class ManageBookingsClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.manageBookingsButtonClicked()
    }
}
