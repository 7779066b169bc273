/*
 * Function value that forwards each call to the activity's visit pass purchase click handler.
 */
package com.privotra.activeworld_dev

internal class LoadDataBuyVisitPassAction(private val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.buyVisitPassButtonClicked()
    }

}
