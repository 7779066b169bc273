/*
 * Wraps the dashboard's customer workout click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class CustomerWorkoutAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.customerWorkoutButtonClicked()
    }
}
