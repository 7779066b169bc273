/*
 * Supplies a fragment that inflates the workout overview layout and, each time it starts, looks up
 * its host as a WorkoutHomeActivity2. The factory packs a student index into the fragment's
 * arguments bundle before the fragment is attached.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.privotra.activeworld_dev.WorkoutHomeActivity2
import com.privotra.primelane.R

class WorkoutOverviewFragment : Fragment() {

    /**
     * Null until onStart runs. It stays null if the host is some other activity type, because the
     * cast is a safe cast.
     */
    var homeActivity: WorkoutHomeActivity2? = null

    companion object {
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"
        val EXTRA_PROGRAMS = "EXTRA_PROGRAMS"

        // Create a new instance
        @JvmStatic
        fun newInstance(studentIndex: Int): WorkoutOverviewFragment {
            val fragment = WorkoutOverviewFragment()
            val b = Bundle()
            b.putInt(EXTRA_STUDENT_INDEX, studentIndex)
            fragment.arguments = b
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The third argument is false so the view is not attached here; the fragment manager adds
        // the returned view to the container itself.
        return inflater.inflate(R.layout.workout_overview_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Keep reference to WorkoutHomeActivity2
        homeActivity = activity as? WorkoutHomeActivity2
    }
}
