/*
 * Calls myAwardsButtonClicked on the dashboard activity, the same handler OpenMyAwards uses.
 */
package com.privotra.activeworld_dev

internal class OpenMyAwardsAgain(private val activity: DashboardActivity2) : () -> Unit {
    override fun invoke() {
        activity.myAwardsButtonClicked()
    }
}
