/*
 * Zero-argument callback forwarding each invocation to the activity's
 * bookAppointmentButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4BookAppointmentClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.bookAppointmentButtonClicked()
}
