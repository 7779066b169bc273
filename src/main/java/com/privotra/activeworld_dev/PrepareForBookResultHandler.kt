package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Student

class PrepareForBookResultHandler(
    private val activity: DashboardActivity3,
    private val callback: () -> Unit,
) : Function4<ArrayList<Student>?, CustomerBillingDetails?, Exception?, String, Unit> {
    /**
     * All four arguments are ignored, so the dashboard reloads whether the preparation succeeded
     * or failed.
     */
    override fun invoke(
        students: ArrayList<Student>?,
        details: CustomerBillingDetails?,
        exception: Exception?,
        errorMessage: String,
    ) {
        // Reload the dashboard data on the UI thread before running the callback
        activity.runOnUiThread {
            // The callback runs once loadData has finished.
            activity.loadData(callback)
        }
    }
}
