/*
 * Wraps the dashboard's book-appointment click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class BookAppointmentAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.bookAppointmentButtonClicked()
    }
}
