/*
 * Wraps the dashboard's awards click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class MyAwardsAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.myAwardsButtonClicked()
    }
}
