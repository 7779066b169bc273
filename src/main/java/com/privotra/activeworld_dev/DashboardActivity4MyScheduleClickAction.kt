/*
 * Zero-argument callback forwarding each invocation to the activity's myScheduleButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4MyScheduleClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.myScheduleButtonClicked()
}
