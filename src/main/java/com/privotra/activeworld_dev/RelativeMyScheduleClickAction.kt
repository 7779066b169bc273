/*
 * Wraps DashboardActivity4.relativeMyScheduleClicked as a no-argument function for a dashboard
 * view.
 */
package com.privotra.activeworld_dev

class RelativeMyScheduleClickAction(private val activity: DashboardActivity4): () -> Unit {

    override fun invoke() {
        activity.relativeMyScheduleClicked()
    }
}
