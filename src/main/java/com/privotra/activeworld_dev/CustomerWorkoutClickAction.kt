/*
 * Wraps DashboardActivity4.customerWorkoutButtonClicked as a no-argument function for a dashboard
 * button.
 */
package com.privotra.activeworld_dev

class CustomerWorkoutClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.customerWorkoutButtonClicked()
    }
}
