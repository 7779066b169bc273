/*
 * Function value that forwards each call to the activity's session booking click handler.
 */
package com.privotra.activeworld_dev

internal class LoadDataBookSessionAction(private val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.bookSessionButtonClicked()
    }

}
