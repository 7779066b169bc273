/*
 * Shows one page of exercises per student in a ViewPager that stays in step with a student
 * selector strip. onCreate reads an optional starting student index. onStart wires the selector to
 * the host activity's students, selects that index and attaches the pager adapter. Tapping a
 * student moves the pager to the same index, and the adapter builds each page from its position.
 * None of this setup runs unless the host is a WorkoutHomeActivity.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.privotra.activeworld_dev.WorkoutHomeActivity
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.views.WorkoutSelectStudentListView
import com.privotra.primelane.R

class WorkoutExercisesFragment : Fragment() {
    companion object {
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_SELECTED_PROGRAMS = "EXTRA_SELECTED_PROGRAMS"


        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WorkoutExercisesFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }

    var homeActivity: WorkoutHomeActivity? = null

    var adapter: WorkoutExercisesPagerAdapter? = null
    /**
     * Index of the student to open with; -1 means none was passed, so the pager is not moved to
     * it.
     */
    var selectedStudentIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val extra = WorkoutPlanListViewFragment.EXTRA_STUDENT_INDEX
            // The key is WorkoutPlanListViewFragment's constant, so a caller must store the index
            // under that key for it to be found here.
            selectedStudentIndex = it.getInt(extra, -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workout_exercises, container, false)
    }

    override fun onStart() {
        super.onStart()
        homeActivity = activity as? WorkoutHomeActivity
        homeActivity?.let { homeActivity ->
            ActionBarUtils.setActionBarTitle(homeActivity, R.string.exercises)

            requireView().findViewById<WorkoutSelectStudentListView>(R.id.studentListView).setup(homeActivity.students
            ) { selectedStudent, index ->
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
            }
            val _sls = requireView().findViewById<WorkoutSelectStudentListView>(R.id.studentListView)
            _sls.setSelectedStudent(selectedStudentIndex)

            // The adapter is kept across onStart calls, so pages already held by the child
            // fragment manager are reused.
            if (adapter == null) {
                adapter = WorkoutExercisesPagerAdapter(childFragmentManager)
            }
            val _vp = requireView().findViewById<ViewPager>(R.id.viewPager)
            // The adapter is assigned, and the pager jumps to the starting index, only when the
            // pager lacks this adapter. So a return to the same view keeps the page the user last
            // chose, while a freshly created view gets both again.
            if (_vp.adapter !== adapter) {
                _vp.adapter = adapter
                if (selectedStudentIndex >= 0) {
                    _vp.currentItem = selectedStudentIndex
                }
            }


        }
    }

    inner class WorkoutExercisesPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Each position gets the list for the student at that index.
            return WorkoutExerciseListViewFragment.newInstance(position)
        }

        override fun getCount(): Int {
            // One page per student, in the selector's order.
            return homeActivity?.students?.size ?: 0
        }
    }

}
