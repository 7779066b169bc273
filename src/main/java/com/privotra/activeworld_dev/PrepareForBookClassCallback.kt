package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Student

// Reloads the dashboard data on the UI thread, then runs the callback on the UI thread
internal class PrepareForBookClassCallback(
    private val activity: DashboardActivity4,
    private val callback: (() -> Unit)?
) : (ArrayList<Student>?, CustomerBillingDetails?, Exception?, String) -> Unit {

    override fun invoke(
        students: ArrayList<Student>?,
        billing: CustomerBillingDetails?,
        ex: Exception?,
        errorMessage: String
    ) {
        // The reload still runs when callback is null; only the final step does nothing.
        activity.runOnUiThread {
            activity.loadDataWithActiveModuleCheck {
                // Posted to the UI thread again, whichever thread the reload completes on.
                activity.runOnUiThread {
                    callback?.invoke()
                }
            }
        }
    }
}
