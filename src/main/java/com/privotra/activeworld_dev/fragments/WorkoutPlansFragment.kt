/*
 * Shows a student picker above an embedded plan list and keeps the two in step. When the host is a
 * WorkoutHomeActivity, onStart sets the action bar title and wires the picker's selection callback
 * to store the chosen position in studentIndex and pass it to the child plan list fragment. On the
 * first start it also schedules a default choice of index 0. onActivityResult takes a student
 * index returned for REQUEST_STUDENT_INDEX and, if it is in range, marks that student selected in
 * the picker. studentIndex is -1 until a student is chosen.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.privotra.activeworld_dev.WorkoutHomeActivity
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.views.WorkoutSelectStudentListView
import com.privotra.primelane.R

class WorkoutPlansFragment : Fragment() {
    var homeActivity : WorkoutHomeActivity? = null
    var adapter: WorkoutPlansPagerAdapter? = null
    var planListFragment : WorkoutPlanListViewFragment? = null

    var studentIndex : Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_workout_plans, container, false)
    }

    override fun onStart() {
        super.onStart()

        // For any other host the safe cast gives null, so the whole let block is skipped and only
        // the inflated layout is shown.
        homeActivity = activity as? WorkoutHomeActivity
        homeActivity?.let {
            ActionBarUtils.setActionBarTitle(it, R.string.workout_plans)

            //setup student list page view
            view!!.findViewById<WorkoutSelectStudentListView>(R.id.studentListView).setup(it.students) { pSelectedStudent, positionIndex ->
                studentIndex = positionIndex

                //notify plan list view to update
                planListFragment?.updateStudent(studentIndex)
            }

            // The child fragment is looked up only while the cached reference is null, so the
            // default choice is scheduled once, while the picker is set up again on every start.
            if (planListFragment == null) {
                planListFragment = childFragmentManager.findFragmentById(R.id.planListFragment) as? WorkoutPlanListViewFragment
                // With no students nothing is preselected and studentIndex stays -1.
                if (it.students.isNotEmpty()) {
                    // default to the first student
                    view!!.findViewById<WorkoutSelectStudentListView>(R.id.studentListView).postDelayed({
                        // Runs 200 ms after onStart on the picker view's handler, and sets the
                        // index directly instead of going through the picker's callback.
                        studentIndex = 0
                        planListFragment?.updateStudent(0)
                    }, 200)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == WorkoutHomeActivity.REQUEST_STUDENT_INDEX) {
            // A missing intent or extra gives -1, and this local shadows the field, which is not
            // changed here.
            val studentIndex = data?.getIntExtra(WorkoutHomeActivity.EXTRA_STUDENT_INDEX, -1) ?: -1
            // getOrNull returns null for -1 or any index at or past the list size, so such results
            // are ignored.
            if (homeActivity?.students?.getOrNull(studentIndex) != null) {
                view!!.findViewById<WorkoutSelectStudentListView>(R.id.studentListView).setSelectedStudent(studentIndex, true)
            }
        }
    }

    /**
     * One page per student, each a new plan list fragment built with its page position as the
     * student index, and zero pages when there is no host activity.
     */
    inner class WorkoutPlansPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return WorkoutPlanListViewFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return homeActivity?.students?.size ?: 0
        }

    }

    companion object {
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_PLAN_LIST_ARRAY = "EXTRA_PLAN_LIST_ARRAY"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment WorkoutPlansFragment.
         */
        @JvmStatic
        fun newInstance(param1: String): WorkoutPlansFragment {
            val fragment = WorkoutPlansFragment()
            val args = Bundle()
            // Stored in the fragment arguments, which survive recreation of the fragment.
            args.putString(EXTRA_STUDENTS, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
