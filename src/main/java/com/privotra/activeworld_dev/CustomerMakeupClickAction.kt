/*
 * Wraps DashboardActivity4.customerMakeupButtonClicked as a no-argument function for a dashboard
 * button.
 */
package com.privotra.activeworld_dev

class CustomerMakeupClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.customerMakeupButtonClicked()
    }
}
