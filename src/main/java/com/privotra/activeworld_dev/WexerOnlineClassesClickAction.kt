/*
 * Wraps DashboardActivity4.wexerOnlineClassesButtonClicked as a no-argument function for a
 * dashboard button.
 */
package com.privotra.activeworld_dev

class WexerOnlineClassesClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.wexerOnlineClassesButtonClicked()
    }
}
