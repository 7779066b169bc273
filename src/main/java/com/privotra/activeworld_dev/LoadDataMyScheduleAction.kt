/*
 * Function value that forwards each call to the activity's schedule click handler.
 */
package com.privotra.activeworld_dev

internal class LoadDataMyScheduleAction(private val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.myScheduleButtonClicked()
    }

}
