/*
 * Function value that forwards each call to the activity's membership purchase click handler.
 */
package com.privotra.activeworld_dev

internal class LoadDataBuyMembershipAction(private val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.buyMembershipButtonClicked()
    }

}
