package com.privotra.activeworld_dev

/**
 * Callback that forwards to DashboardActivity3.wexerOnlineClassesButtonClicked on the given
 * activity.
 */
private class WexerOnlineClassesAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.wexerOnlineClassesButtonClicked()
    }
}
