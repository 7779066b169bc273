/*
 * Shows one student's selected workout plan as a horizontal strip of days above a vertical list of
 * exercises for the chosen day. onCreate reads the student index from the arguments. On its first
 * run, onStart builds both adapters from the host WorkoutHomeActivity's selected plan, preselects
 * the elapsed day and updates the placeholder. A day tap goes to onDaySelected, which requests
 * that day from WorkoutExercisesAPI. On the UI thread it then refills the shared exercises list
 * and labels. showLoading and hideLoading switch between the list, the placeholder and the
 * progress bar.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.WorkoutHomeActivity
import com.privotra.activeworld_dev.adapters.WorkoutDayAdapter
import com.privotra.activeworld_dev.adapters.WorkoutExercisesAdapter
import com.privotra.activeworld_dev.api.WorkoutExercisesAPI
import com.privotra.activeworld_dev.models.WorkoutDay
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.Date

class WorkoutExerciseListViewFragment : Fragment() {
    var dayAdapter: WorkoutDayAdapter? = null
    var adapter: WorkoutExercisesAdapter? = null
    /**
     * Mixed items: each section name string is followed by that section's workoutDetails entries.
     * This same instance is handed to WorkoutExercisesAdapter, so it is cleared and refilled in
     * place, never reassigned.
     */
    val exercises = ArrayList<Any>()

    /**
     * Stays -1 when there are no arguments or the key is missing; it is passed unchanged to
     * getSelectedPlanForStudent and getPlanListForStudent.
     */
    var studentIndex = -1
    var homeActivity: WorkoutHomeActivity? = null
    /**
     * Overwritten from the last fully visible day position whenever a week button handler runs.
     */
    var currentWeekPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentIndex = it.getInt(EXTRA_STUDENT_INDEX, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.workout_exercise_list_view, container, false)
    }

    override fun onStart() {
        super.onStart()

        // If the host is not a WorkoutHomeActivity, homeActivity stays null and none of the setup
        // below runs.
        homeActivity = activity as? WorkoutHomeActivity
        homeActivity?.let {ctx ->
            val selPlan = ctx.getSelectedPlanForStudent(this.studentIndex)
            requireView().findViewById<TextView>(R.id.programNameLabel)?.text = selPlan?.name ?: ""

            // The null checks make adapter setup happen only on the first onStart. Later starts
            // keep the adapters built from the plan selected at that time and only refresh the
            // program label and placeholder.
            if (dayAdapter == null) {

                var sdt:Date? = null
                selPlan?.plannedStartDate?.let {
                    try {
                        // A parse failure is swallowed and leaves sdt null, so no day is
                        // preselected or scrolled to.
                        sdt = DateUtils.yyyyMmDdDateFormatter.parse(it)
                    }catch (ex: Exception){}
                }

                // One day per planned day, none loaded yet; a tap loads that day's exercises.
                dayAdapter = WorkoutDayAdapter(ctx, sdt, ArrayList<WorkoutDay?>(List(selPlan?.numberOfDays ?: 0) { null })) { day, date, position ->
                    onDaySelected(day, date, position)
                }
                val layoutManager = LinearLayoutManager(ctx);
                layoutManager.orientation = RecyclerView.HORIZONTAL;
                requireView().findViewById<RecyclerView>(R.id.calendarView).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.calendarView).adapter = dayAdapter

                sdt?.let {
                    val startDate = it
                    val endDate = Date()
                    // Whole days elapsed since the planned start, truncated by integer division.
                    // For example, 10 days and 5 hours gives 10. A start 5 hours in the future
                    // gives 0.
                    val diff = (endDate.time - startDate.time) / 1000 / 3600 / 24
                    val pos = diff.toInt()
                    // Passes the elapsed-day index and the index after it.
                    dayAdapter?.setSelectedDay(pos, pos + 1)
                    // The scroll is posted rather than done directly, so it runs 100 ms after this
                    // onStart call returns.
                    requireView().findViewById<RecyclerView>(R.id.calendarView).postDelayed({

                        requireView().findViewById<RecyclerView>(R.id.calendarView).scrollToPosition(pos)

                    }, 100)
                }
            }


            if (adapter == null) {
                // Item taps only show a toast with the exercise name.
                adapter = WorkoutExercisesAdapter(ctx, exercises, selPlan) { exercise, position  ->
                    Toast.makeText(this@WorkoutExerciseListViewFragment.context, exercise.name, Toast.LENGTH_SHORT).show()
                }

                val layoutManager = LinearLayoutManager(ctx);
                layoutManager.orientation = RecyclerView.VERTICAL;
                requireView().findViewById<RecyclerView>(R.id.exerciseListView).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.exerciseListView).adapter = adapter
            }

            // Runs on every onStart, including when the adapters already exist.
            invalidatePlaceholder()
        }

    }

    fun onDaySelected(day: Int, date: Date?, position: Int){
        // Shown before the request and cancelled first thing in the API callback.
        val pd = DialogUtils.showProgressDialogSafely(context, "", "", true, true)
        // Pattern gives the abbreviated weekday followed by day-month-year, using the default
        // locale.
        val sdf = SimpleDateFormat("EEE dd-MM-yyyy")
        date?.let {
            requireView().findViewById<TextView>(R.id.selectedDayLabel)?.text = sdf.format(it)
        }

        (activity as? WorkoutHomeActivity)?.let { ctx ->
            val selPlan = ctx.getSelectedPlanForStudent(this.studentIndex)

            selPlan?.let {
                WorkoutExercisesAPI.changeDayViewProgression(ctx, day, it.id){plan, reason, success, exception, errorMessage ->
                    ctx.runOnUiThread {
                        pd?.cancelSafely()
                        // After the fragment's view is gone, the dialog is still cancelled but
                        // nothing else is touched, so requireView below cannot throw.
                        if (view == null) return@runOnUiThread
                        // A response without a workout day empties the list. A toast appears only
                        // when errorMessage is non-empty.
                        if (plan?.workoutDay == null) {
                            exercises.clear()
                            adapter?.notifyDataSetChanged()
                            if (errorMessage.isNotEmpty()) {
                                Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show()
                            }
                        }
                        plan?.workoutDay?.let {d->
                            val sections = d.workoutSections
                            val startTime = d.actualStartTime
                            val endTime = d.actualEndTime
                            // Two decimals in the default locale: 87.5 becomes "Completion rate:
                            // 87.50%", and null shows 0.00%.
                            requireView().findViewById<TextView>(R.id.completionRateLabel)?.text = String.format("Completion rate: %.2f%%", d.dayCompletionPercent ?: 0.0)
                            if(sections.isEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
                            }else{
                                // The time row is hidden only when both times are null or empty.
                                // If either one is present, the row is shown and each present time
                                // is filled in.
                                if((startTime == null || startTime.isEmpty()) && (endTime == null || endTime.isEmpty()) ){
                                    requireView().findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
                                }else {
                                    requireView().findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.VISIBLE
                                    startTime?.let {
                                        // Kotlin's split with a String argument is literal, not a
                                        // regex. A value like "<date> <time> +0300" keeps only the
                                        // part before " +", and a value without " +" is used
                                        // whole.
                                        val timeDotted = it.split(" +")
                                        val t = if (timeDotted.size > 1) timeDotted[0] else it
                                        // Reformats from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy HH:mm.
                                        requireView().findViewById<TextView>(R.id.startTimeLabel)?.text = "Started at: ${DateUtils.convertDateString(t, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm")}"
                                    }
                                    endTime?.let {
                                        val timeDotted = it.split(" +")
                                        val t = if (timeDotted.size > 1) timeDotted[0] else it
                                        requireView().findViewById<TextView>(R.id.endTimeLabel)?.text = "Finished at: ${DateUtils.convertDateString(t, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm")}"
                                    }
                                }
                            }

                            // Flattens the sections in order, so each section name string acts as
                            // a header before its details.
                            exercises.clear()
                            sections.forEach { section ->
                                exercises.add(section.sectionName)
                                exercises.addAll(section.workoutDetails)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

        }
    }

    private fun getCurrentItem(): Int {
        // The last fully visible day position; LinearLayoutManager returns -1 when no item is
        // fully visible.
        return (requireView().findViewById<RecyclerView>(R.id.calendarView).getLayoutManager() as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
    }

    /**
     * Adds incr to pos and clamps negative results to 0 before smooth scrolling.
     */
    private fun setCurrentItem(pos: Int, incr: Int) {
        var pos = pos
        pos += incr
        if(pos < 0){
            pos = 0
        }
        requireView().findViewById<RecyclerView>(R.id.calendarView).smoothScrollToPosition(pos)
    }

    fun invalidatePlaceholder(){
        try{
            // True when the activity, the plan list or its contents are missing. Then the exercise
            // list is hidden and the placeholder is shown. Any exception, such as calling before
            // the view exists, is only printed.
            val hidden = homeActivity?.getPlanListForStudent(this.studentIndex)?.isEmpty() ?: true
            requireView().findViewById<RecyclerView>(R.id.exerciseListView)?.setHidden(hidden)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout)?.setHidden(!hidden)
        }catch (ex:Exception){ex.printStackTrace()}
    }

    fun previousWeekButtonClicked(){
        currentWeekPosition = getCurrentItem()
        // Scrolls back so the target is five positions before the last fully visible day, clamped
        // at 0. For example, position 3 gives 0.
        setCurrentItem(currentWeekPosition - 5, 0)
    }

    fun nextWeekButtonClicked(){
        currentWeekPosition = getCurrentItem()
    }

    fun showLoading(){
        try {
            // Both content views are hidden while the progress bar shows.
            requireView().findViewById<RecyclerView>(R.id.exerciseListView)?.setHidden(true)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout)?.setHidden(true)
            requireView().findViewById<ProgressBar?>(R.id.progressView)?.setHidden(false)
        }catch (ex: Exception){ex.printStackTrace()}
    }

    fun hideLoading(){
        try {
            // Restores the same list and placeholder choice as invalidatePlaceholder, then hides
            // the progress bar.
            val hidden = homeActivity?.getPlanListForStudent(this.studentIndex)?.isEmpty() ?: true
            requireView().findViewById<RecyclerView>(R.id.exerciseListView)?.setHidden(hidden)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout)?.setHidden(!hidden)
            requireView().findViewById<ProgressBar?>(R.id.progressView)?.setHidden(true)
        }catch (ex: Exception){ex.printStackTrace()}
    }

    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"
        val EXTRA_PROGRAM = "EXTRA_PROGRAM"

        @JvmStatic
        fun newInstance(studentIndex: Int) =
            WorkoutExerciseListViewFragment().apply {
                // Only the student index is stored; onCreate reads it back under the same key.
                arguments = Bundle().apply {
                    putInt(EXTRA_STUDENT_INDEX, studentIndex)
                }
            }

    }
}
