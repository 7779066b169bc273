/*
 * Function value that forwards each call to the activity's class booking click handler.
 */
package com.privotra.activeworld_dev

internal class LoadDataBookClassAction(private val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.bookClassButtonClicked()
    }

}
