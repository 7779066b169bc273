/*
 * Zero-argument callback forwarding each invocation to the activity's buyMembershipButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4BuyMembershipClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.buyMembershipButtonClicked()
}
