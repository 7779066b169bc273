/*
 * Calls pathwayButtonClicked on the dashboard activity, the same handler OpenPathway uses.
 */
package com.privotra.activeworld_dev

internal class OpenPathwayAgain(private val activity: DashboardActivity2) : () -> Unit {
    override fun invoke() {
        activity.pathwayButtonClicked()
    }
}
