/*
 * Wraps DashboardActivity4.myAwardsButtonClicked as a no-argument function for a dashboard button.
 */
package com.privotra.activeworld_dev

class MyAwardsClickAction(private val activity: DashboardActivity4) : () -> Unit {

    override fun invoke() {
        activity.myAwardsButtonClicked()
    }
}
