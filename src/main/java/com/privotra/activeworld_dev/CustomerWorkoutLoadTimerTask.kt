package com.privotra.activeworld_dev

import android.content.Intent
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.cancelSafely
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Polls until every student's plans are counted or the accumulated time reaches timeOut.
 */
class CustomerWorkoutLoadTimerTask(
        private val studentLoadedCount: Ref.IntRef,
        private val students: ArrayList<Student>,
        private val timeOutCount: Ref.IntRef,
        private val timeOut: Int,
        private val timer: Timer,
        private val planListArray: ArrayList<ArrayList<WorkoutPlan>>,
        private val contextActivity: DashboardActivity4,
        private val activity: DashboardActivity4,
        private val progressDialog: AWProgressDialog?
) : TimerTask() {

    // Touched only on the UI thread, so a run already posted does not open the screen twice.
    private var handedOver = false

    override fun run() {

        // The check runs on the UI thread, where the plan callbacks update the count and lists.
        activity.runOnUiThread {
        if (handedOver) return@runOnUiThread
        // For example, with timeOut 10000 and no loads, the eleventh run opens the screen.
        if (studentLoadedCount.element >= students.size || timeOutCount.element >= timeOut) {
            //All plans loaded or timeout reached: open the workout home screen
            timer.cancel()
            handedOver = true

            // The lists are handed over through static fields, which are set before the activity
            // starts.
            WorkoutHomeActivity2.staticStudents = students
            WorkoutHomeActivity2.staticPlans = planListArray

            val intent = Intent(contextActivity, WorkoutHomeActivity2::class.java)
            intent.putExtra(StudentListActivity.PROFILE_JSON, activity.profileJsonString)
            activity.startActivity(intent)
            progressDialog?.cancelSafely()
        } else {
            // Each run adds 1000 toward timeOut.
            timeOutCount.element += 1000
        }
        }
    }
}
