/*
 * Lets the user pick workout goals by moving them between two grids: the chosen goals in two
 * columns and the remaining preset goals in three. onStart binds both lists to WorkoutGoalAdapter
 * instances whose click callbacks call the two move methods. Each move removes the goal at the
 * clicked position and appends it to the other list. It then re-sorts that list by id, refreshes
 * both adapters and toggles the empty-state placeholder. Nothing is bound unless the host is a
 * WorkoutHomeActivity2.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.WorkoutHomeActivity2
import com.privotra.activeworld_dev.adapters.WorkoutGoalAdapter
import com.privotra.activeworld_dev.models.WorkoutGoal
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

class WorkoutGoalsFragment : Fragment() {

    companion object {
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"
        val EXTRA_PROGRAMS = "EXTRA_PROGRAMS"

        @JvmStatic
        fun newInstance(studentIndex: Int) = WorkoutGoalsFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_STUDENT_INDEX, studentIndex)
            }
        }
    }

    var homeActivity: WorkoutHomeActivity2? = null

    /**
     * Starts empty, so on first display the placeholder shows and the chosen-goals grid is hidden.
     */
    val myGoals = arrayListOf<WorkoutGoal>()
    var myGoalAdapter: WorkoutGoalAdapter? = null

    /**
     * Ids 1 to 9 give the order that both lists are sorted back into after each move.
     */
    val goalsToAdd = arrayListOf(WorkoutGoal(1, "Lose weight"),
        WorkoutGoal(2, "Increase strength"),
        WorkoutGoal(3, "Improve overall health"),
        WorkoutGoal(4, "Increase lean muscle mass"),
        WorkoutGoal(5, "Build endurance"),
        WorkoutGoal(6, "Rehab"),
    WorkoutGoal(7, "Improve mental health"),
        WorkoutGoal(8, "Better fitness routine"),
        WorkoutGoal(9, "Increase flexibility and mobility"))
    var addGoalAdapter: WorkoutGoalAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.workout_goals_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        homeActivity = activity as? WorkoutHomeActivity2
        homeActivity?.let { homeActivity ->
            // my goal
            myGoalAdapter = WorkoutGoalAdapter(homeActivity, myGoals).apply {
                setOnItemClicked { goal, pos ->
                    onMyGoalClicked(goal, pos)
                }
            }
            val myGoalGridLayoutManager = GridLayoutManager(homeActivity, 2)
            requireView().findViewById<RecyclerView>(R.id.myGoalsListView).setLayoutManager(myGoalGridLayoutManager)
            requireView().findViewById<RecyclerView>(R.id.myGoalsListView).adapter = myGoalAdapter

            // goal to add
            addGoalAdapter = WorkoutGoalAdapter(homeActivity, goalsToAdd).apply {
                setOnItemClicked { goalLcl, pos ->
                    onGoalToAddClicked(goalLcl, pos)
                }
            }
            val addGoalListViewGridLayoutManager = GridLayoutManager(homeActivity, 3)
            requireView().findViewById<RecyclerView>(R.id.addGoalListView).setLayoutManager(addGoalListViewGridLayoutManager)
            requireView().findViewById<RecyclerView>(R.id.addGoalListView).adapter = addGoalAdapter

            loadData()

        }
    }

    fun loadData() {
        invalidatePlaceholder()
    }

    fun invalidatePlaceholder() {
        // Exactly one of the grid and the placeholder is visible: with no goals chosen, the grid
        // hides and the placeholder shows.
        requireView().findViewById<RecyclerView>(R.id.myGoalsListView).setHidden(myGoals.isEmpty())
        requireView().findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(myGoals.isNotEmpty())
    }

    fun onMyGoalClicked(goal: WorkoutGoal, position: Int) {
        // move to add list
        myGoals.removeAt(position)
        goalsToAdd.add(goal)
        if (goalsToAdd.size > 1) {
            // Restores id order. For example, moving goal 3 back to a list holding 1, 2, 4 gives
            // 1, 2, 3, 4 instead of leaving 3 at the end.
            goalsToAdd.sortBy { it.id }
        }
        myGoalAdapter?.notifyDataSetChanged()
        // Both adapters need a full refresh because one list lost an item and the other gained one
        // and may have reordered.
        addGoalAdapter?.notifyDataSetChanged()
        invalidatePlaceholder()
    }

    fun onGoalToAddClicked(goal: WorkoutGoal, position: Int) {
        // move to my list
        goalsToAdd.removeAt(position)
        myGoals.add(goal)
        if (myGoals.size > 1) {
            myGoals.sortBy { it.id }
        }
        myGoalAdapter?.notifyDataSetChanged()
        addGoalAdapter?.notifyDataSetChanged()
        invalidatePlaceholder()
    }


}
