/*
 * Function value that runs the optional callback on the activity's UI thread.
 */
package com.privotra.activeworld_dev

internal class PrepareForBookClassAction(private val activity: DashboardActivity3, private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            // A null callback still posts a task, which then does nothing.
            callback?.invoke()
        }
    }

}
