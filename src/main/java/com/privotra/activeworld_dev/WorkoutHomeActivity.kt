/*
 * Hosts two bottom-navigation tabs, plans and history, each in its own navigation host, and
 * switches between them by toggling visibility so each tab keeps its own back stack. Its data
 * comes from the companion fields staticStudents and staticPlans, which must be set before launch
 * and are copied in onCreate. The lists students, planListArray and selectedPlans are parallel by
 * student index, and fragments read and change them through openPlan, startPlan and the two
 * getters. Results from activities started with startActivityForResult are forwarded to the
 * current fragment of the plans tab.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privotra.activeworld_dev.fragments.WorkoutLogFragment
import com.privotra.activeworld_dev.fragments.WorkoutPlanListViewFragment
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.models.WorkoutState
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class WorkoutHomeActivity : AppCompatActivity() {
    /**
     * Entry i of students, planListArray and selectedPlans all describe the same student.
     */
    val students = arrayListOf<Student>()
    val planListArray = arrayListOf<ArrayList<WorkoutPlan>>()
    val selectedPlans = arrayListOf<WorkoutPlan?>()
    /**
     * Both controllers are assigned in loadUi; reading them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var plansNavController: NavController
    lateinit var logNavController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_home)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // The lists are copied into the activity's own lists, but the Student and WorkoutPlan
        // objects are the same instances as in the static lists.
        staticStudents?.let {
            students.addAll(it)
        }

        staticPlans?.let {
            planListArray.addAll(it)
        }

        // One null slot per student keeps selectedPlans aligned with students; for example, 3
        // students give [null, null, null].
        for (student in students) {
            selectedPlans.add(null)

        }

        loadUi()
    }

    override fun onBackPressed() {
        // In the plans tab, back at the root plans screen uses the default behaviour, and deeper
        // screens pop one step; the history tab always uses the default.
        if (findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId == R.id.plans) {
            if (plansNavController.currentDestination?.id == R.id.workoutPlansFragment) {
                return super.onBackPressed()
            }

            plansNavController.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of startActivityForResult calls made by the activity, such as
        // REQUEST_STUDENT_INDEX from openPlan, arrive here and are passed to the plans tab's
        // current destination fragment.
        val plansTabContainer = supportFragmentManager.findFragmentById(R.id.plansTabContainer)

        plansTabContainer?.childFragmentManager?.primaryNavigationFragment?.onActivityResult(
            requestCode,
            resultCode,
            data
        )

    }

    fun loadUi() {


        // Setup custom action bar for the activity
        ActionBarUtils.setupActionBar(this, R.string.workout)
        // Finding the controllers by view id needs the content view set first.
        plansNavController = findNavController(R.id.plansTabContainer)
        logNavController = findNavController(R.id.historyTabContainer)
        // The history graph is set in code so that the students list can reach its start fragment
        // as an argument.
        logNavController.setGraph(R.navigation.workout_history_tab, Bundle().apply {
            putSerializable(WorkoutLogFragment.EXTRA_STUDENTS, students)
        })
        // Both containers stay attached and only their visibility changes, so switching tabs loses
        // neither tab's stack; returning true lets the item show as selected.
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.plans -> {
                    supportFragmentManager.findFragmentById(R.id.historyTabContainer)!!.view?.visibility =
                        View.GONE
                    supportFragmentManager.findFragmentById(R.id.plansTabContainer)!!.view?.visibility =
                        View.VISIBLE
                    ActionBarUtils.setActionBarTitle(this, R.string.workout_plans)
                    ActionBarUtils.hideActionBarBackButton(this, false)
                }
                R.id.history -> {
                    supportFragmentManager.findFragmentById(R.id.plansTabContainer)!!.view?.visibility =
                        View.GONE
                    supportFragmentManager.findFragmentById(R.id.historyTabContainer)!!.view?.visibility =
                        View.VISIBLE
                    ActionBarUtils.setActionBarTitle(this, R.string.workout_log)
                    ActionBarUtils.hideActionBarBackButton(this, true)

                }
            }
            return@setOnNavigationItemSelectedListener true
        }

        // Selecting plans here runs the listener once, which sets the first title and visibility.
        findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.plans
    }

    /**
     * Opens the plan in WorkoutExercisesActivity with the plan, the student index and the full
     * student list; the result comes back through onActivityResult.
     */
    fun openPlan(selectedPlan: WorkoutPlan, selectedPlanIndex: Int, selectedStudentIndex: Int) {
        val intent = Intent(this, WorkoutExercisesActivity::class.java)
        intent.putExtra(WorkoutExercisesActivity.EXTRA_PLAN, selectedPlan)
        intent.putExtra(WorkoutExercisesActivity.EXTRA_SELECTED_STUDENT_INDEX, selectedStudentIndex)
        intent.putExtra(WorkoutExercisesActivity.EXTRA_STUDENTS, students)

        startActivityForResult(intent, REQUEST_STUDENT_INDEX)
    }

    /**
     * All of the student's plans are set to viewOnly first and the chosen plan to inProgress last,
     * so if the chosen plan is in that list it ends as inProgress. selectedStudentIndex must be
     * below the number of students, or the selectedPlans lookup throws IndexOutOfBoundsException.
     */
    fun startPlan(selectedPlan: WorkoutPlan, selectedPlanIndex: Int, selectedStudentIndex: Int) {
        // Change state of other plans
        planListArray.getOrNull(selectedStudentIndex)?.let {
            for (plan in it) {
                plan.state = WorkoutState.viewOnly
            }
        }
        selectedPlan.let {
            it.state = WorkoutState.inProgress
        }

        // The selection is replaced only when nothing is selected yet or the ids differ, so
        // restarting the same plan keeps the stored instance.
        if (selectedPlans[selectedStudentIndex] == null || selectedPlan.id != selectedPlans[selectedStudentIndex]?.id) {
            selectedPlans[selectedStudentIndex] = selectedPlan

        }
        plansNavController.navigate(R.id.workoutExercisesFragment, Bundle().apply {
            putInt(WorkoutPlanListViewFragment.EXTRA_STUDENT_INDEX, selectedStudentIndex)
        })

    }

    /**
     * An index out of range gives a new empty list, so changes made to it are not kept; for
     * example, index 5 with 2 lists returns a fresh list.
     */
    fun getPlanListForStudent(studentIndex: Int): ArrayList<WorkoutPlan> {
        return planListArray.getOrNull(studentIndex) ?: arrayListOf()
    }

    /**
     * Null means either no plan has been started for this student or the index is out of range.
     */
    fun getSelectedPlanForStudent(studentIndex: Int): WorkoutPlan? {
        return selectedPlans.getOrNull(studentIndex)
    }

    companion object {

        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"
        /**
         * These must be assigned before the activity starts, because onCreate reads them only
         * once, and they stay set after it has read them.
         */
        var staticStudents: ArrayList<Student>? = null
        var staticPlans: ArrayList<ArrayList<WorkoutPlan>>? = null
        val REQUEST_STUDENT_INDEX = 100
    }
}
