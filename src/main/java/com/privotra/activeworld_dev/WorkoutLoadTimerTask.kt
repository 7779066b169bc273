package com.privotra.activeworld_dev

import android.content.Intent
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.cancelSafely
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

private class WorkoutLoadTimerTask(
    val studentLoadedCount: Ref.IntRef, val students: ArrayList<Student>, val timeOutCount: Ref.IntRef,
    val timeOut: Int, val timer: Timer, val planListArray: ArrayList<ArrayList<WorkoutPlan>>,
    val activity: DashboardActivity3, val dashboard: DashboardActivity3, val progressDialog: AWProgressDialog?
) : TimerTask() {
    override fun run() {
        // The timer is cancelled first so that no later tick can open the screen a second time.
        if (studentLoadedCount.element >= students.size || timeOutCount.element >= timeOut) {
            timer.cancel()
            WorkoutHomeActivity2.staticStudents = students
            WorkoutHomeActivity2.staticPlans = planListArray
            val intent = Intent(activity, WorkoutHomeActivity2::class.java)
            intent.putExtra(StudentListActivity.PROFILE_JSON, dashboard.profileJsonString)
            dashboard.startActivity(intent)
            progressDialog?.cancelSafely()
        } else {
            // Each unfinished tick adds 1000 to the wait count. Starting from 0 with a timeOut of
            // 10000, ten such ticks pass before the next run goes ahead with whatever has loaded.
            timeOutCount.element += 1000
        }
    }

}
