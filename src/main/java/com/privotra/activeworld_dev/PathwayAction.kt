package com.privotra.activeworld_dev

/**
 * Callback that forwards to DashboardActivity3.pathwayButtonClicked on the given activity.
 */
private class PathwayAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.pathwayButtonClicked()
    }
}
