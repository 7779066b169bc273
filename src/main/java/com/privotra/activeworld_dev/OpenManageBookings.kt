/*
 * No-argument action that calls manageBookingsButtonClicked on the given dashboard activity.
 */
package com.privotra.activeworld_dev

internal class OpenManageBookings(private val activity: DashboardActivity2) : () -> Unit {
    override fun invoke() {
        activity.manageBookingsButtonClicked()
    }
}
