/*
 * Receives one student's workout plan result on the UI thread. It either adds that student's dated
 * plans to a shared list and counts the student as loaded, or closes the progress dialog and shows
 * an alert. A failed load never raises the count, so a poller waiting on it goes ahead only by
 * timing out.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.io.IOException
import kotlin.jvm.internal.Ref

private class WorkoutPlanLoadCallback(val activity: DashboardActivity3, val progressDialog: AWProgressDialog?, val planList: ArrayList<WorkoutPlan>, val studentLoadedCount: Ref.IntRef)
    : (ArrayList<WorkoutPlan>, IOException?, String) -> Unit {
    override fun invoke(plans: ArrayList<WorkoutPlan>, error: IOException?, requestError: String) {
        activity.runOnUiThread {
            // A non-empty requestError takes priority and is shown as the alert text; the
            // IOException is checked only when requestError is empty.
            if (requestError.isEmpty()) {
                if (error != null) {
                    progressDialog?.cancelSafely()
                    val alert = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                    alert.showSafely(activity)
                    return@runOnUiThread
                } else {
                    // Plans with an empty plannedStartDate are dropped; e.g. from three plans
                    // where one has an empty date, two are added.
                    val filteredPlans = plans.filter {
                        it.plannedStartDate.isNotEmpty()
                    }

                    planList.addAll(filteredPlans)
                    // The count goes up once per successful response, even when every plan was
                    // filtered out.
                    studentLoadedCount.element += 1
                }
            } else {
                progressDialog?.cancelSafely()
                val alert = DialogUtils.makeAlertDialog(activity, requestError)
                alert.showSafely(activity)
            }
        }
    }

}
