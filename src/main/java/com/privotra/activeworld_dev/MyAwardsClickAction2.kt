/*
 * Also calls DashboardActivity4.myAwardsButtonClicked, letting a second button share that handler.
 */
package com.privotra.activeworld_dev

class MyAwardsClickAction2(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.myAwardsButtonClicked()
    }
}
