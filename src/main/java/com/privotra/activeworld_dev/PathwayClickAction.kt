/*
 * Wraps DashboardActivity4.pathwayButtonClicked as a no-argument function for a dashboard button.
 */
package com.privotra.activeworld_dev

class PathwayClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.pathwayButtonClicked()
    }
}
