package com.privotra.activeworld_dev

/**
 * Callback that forwards to DashboardActivity3.relativeMyScheduleClicked on the given activity.
 */
private class RelativeMyScheduleAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.relativeMyScheduleClicked()
    }
}
