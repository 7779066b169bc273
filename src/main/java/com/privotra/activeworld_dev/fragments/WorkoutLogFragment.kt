package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.WorkoutHomeActivity
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.views.WorkoutSelectStudentListView
import com.privotra.primelane.R

/**
 * A simple [Fragment] subclass.
 * Use the [WorkoutLogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WorkoutLogFragment : Fragment() {

    companion object {
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"

        @JvmStatic
        fun newInstance(students: ArrayList<Student>) =
            WorkoutLogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_STUDENTS, students)
                }
            }
    }

    var homeActivity: WorkoutHomeActivity? = null

    val students = arrayListOf<Student>()

    /**
     * Makes the selector setup below run only on the first onStart after the view is created, not
     * each time the fragment returns to view.
     */
    var isFirstLoading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key, or a value that is not an ArrayList, gives null here and leaves
            // students empty.
            val extraStudents = it.getSerializable(EXTRA_STUDENTS)
            @SuppressWarnings("unchecked")
            val studentList = extraStudents as? ArrayList<Student>
            studentList?.let {
                students.addAll(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        isFirstLoading = true
        return inflater.inflate(R.layout.fragment_workout_log, container, false)
    }

    override fun onStart() {
        super.onStart()
        // If the host is not a WorkoutHomeActivity, the title is skipped but the selector is still
        // set up.
        homeActivity = activity as? WorkoutHomeActivity
        homeActivity?.let { homeActivity ->
            ActionBarUtils.setActionBarTitle(homeActivity, R.string.workout_plans)
        }
        if (isFirstLoading) {
            isFirstLoading = false
            // setup student selector view
            requireView().findViewById<WorkoutSelectStudentListView>(R.id.studentListView).setup(students
            ) { selectedStudent, index ->
                Toast.makeText(context, selectedStudent.name, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
