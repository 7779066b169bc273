/*
 * Wraps the dashboard's manage-bookings click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class ManageBookingsAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.manageBookingsButtonClicked()
    }
}
