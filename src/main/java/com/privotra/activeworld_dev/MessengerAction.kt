/*
 * Wraps the dashboard's messenger click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class MessengerAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.messengerButtonClicked()
    }
}
