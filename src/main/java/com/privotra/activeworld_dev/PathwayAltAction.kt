package com.privotra.activeworld_dev

/**
 * Calls the same method as PathwayAction: DashboardActivity3.pathwayButtonClicked.
 */
private class PathwayAltAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.pathwayButtonClicked()
    }
}
