/*
 * Wraps the dashboard's customer makeup click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class CustomerMakeupAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.customerMakeupButtonClicked()
    }
}
