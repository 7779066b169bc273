/*
 * A second wrapper that forwards to the same awards click handler.
 */
package com.privotra.activeworld_dev

private class MyAwardsAltAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.myAwardsButtonClicked()
    }
}
