/*
 * Handles one student's workout plan load on the UI thread. On success it appends the plans that
 * have a planned start date to a shared list and bumps a shared counter. On failure it closes the
 * progress dialog and shows an alert. CustomerWorkoutLoadTimerTask polls the same counter to
 * decide when every student is loaded.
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

class CustomerWorkoutPlansCallback(
        private val activity: DashboardActivity4,
        private val progressDialog: AWProgressDialog?,
        private val planList: ArrayList<WorkoutPlan>,
        private val studentLoadedCount: Ref.IntRef
) : (ArrayList<WorkoutPlan>, IOException?, String) -> Unit {

    override fun invoke(plans: ArrayList<WorkoutPlan>, e: IOException?, errorMessage: String) {
        // The list and counter change here on the UI thread, the same thread where the timer task
        // reads them.
        activity.runOnUiThread {
            onPlansLoaded(errorMessage, progressDialog, activity, e, planList, plans, studentLoadedCount)
        }
    }

    private fun onPlansLoaded(errorMessage: String,
                              dialog: AWProgressDialog?,
                              activity: DashboardActivity4,
                              e: IOException?,
                              planList: ArrayList<WorkoutPlan>,
                              plans: ArrayList<WorkoutPlan>,
                              studentLoadedCount: Ref.IntRef) {
        if (errorMessage.isEmpty()) {
            if (e != null) {
                dialog?.cancelSafely()
                DialogUtils.makeAlertDialog(activity,
                        R.string.alert_error_occurred).showSafely(activity)
                return
            }

            planList += plans.filter {
                it.plannedStartDate.isNotEmpty()
            }
            // The student counts as loaded even when the filter keeps no plans. Failures never
            // bump the counter, so the timer task then waits for its timeout instead.
            studentLoadedCount.element++
        } else {
            dialog?.cancelSafely()
            DialogUtils.makeAlertDialog(activity,
                    errorMessage).showSafely(activity)
        }
    }
}
