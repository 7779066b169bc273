/*
 * Zero-argument callback forwarding each invocation to the activity's buyVisitPassButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4BuyVisitPassClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.buyVisitPassButtonClicked()
}
