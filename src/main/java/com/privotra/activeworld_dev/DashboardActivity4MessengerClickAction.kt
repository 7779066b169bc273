/*
 * Zero-argument callback forwarding each invocation to the activity's messengerButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4MessengerClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.messengerButtonClicked()
}
