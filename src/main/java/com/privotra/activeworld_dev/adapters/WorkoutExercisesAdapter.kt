/*
 * Drives a RecyclerView over a mixed list in which String entries render as section headers and
 * WorkoutDetail entries render as exercise rows. getItemViewType returns a layout resource id
 * chosen from the item's type and set count, and onCreateViewHolder inflates that id directly.
 * Single-set exercises show their stats and a completion checkbox inline, while multi-set
 * exercises get a nested WorkoutSetAdapter with one list row per set. Ticking a checkbox flips
 * completionStatus on the set model in place. Single-set ticks also call saveRecordButtonClicked
 * when the host is a WorkoutExercisesActivity.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privotra.activeworld_dev.WorkoutExercisesActivity
import com.privotra.activeworld_dev.models.WorkoutDetail
import com.privotra.activeworld_dev.models.WorkoutExerciseSetDetail
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.models.WorkoutState
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

/**
 * exercises may hold types other than String and WorkoutDetail; these get the single-set layout,
 * but onBindViewHolder leaves them unbound. onItemSelected receives the exercise and the position
 * it was bound at.
 */
class WorkoutExercisesAdapter(
    var activity: AppCompatActivity,
    var exercises: ArrayList<Any>,
    var plan: WorkoutPlan?,
    var onItemSelected: ((exercise: WorkoutDetail, idx: Int) -> Unit)? = null
    ): RecyclerView.Adapter<WorkoutExerciseItemViewHolder>() {

    /**
     * Builds one list row per set of a multi-set exercise, reusing recycled row views when the
     * list view supplies them.
     */
    class WorkoutSetAdapter(context: Context, plan: WorkoutPlan?, objects: List<WorkoutExerciseSetDetail>)
        : ArrayAdapter<WorkoutExerciseSetDetail>(context, R.layout.workout_exercise_set_item_view, objects) {

        var plan = plan

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView : View? = convertView
            if(convertView == null) {
                // Inflates only when there is no recycled view, so the id lookups below always run
                // on a view of this layout.
                convertView = View.inflate(context, R.layout.workout_exercise_set_item_view, null)
            }

            val item = getItem(position)

            convertView!!

            val setNoLabel = convertView.findViewById<TextView>(R.id.setNoLabel)
            val repsLabel = convertView.findViewById<TextView>(R.id.repsLabel)
            val weightLabel = convertView.findViewById<TextView>(R.id.weightLabel)
            val timeLabel = convertView.findViewById<TextView>(R.id.timeLabel)
            val isCompletedCheckBox = convertView.findViewById<CheckBox>(R.id.isCompletedCheckBox)

            item?.run {
                // A null setNo shows as "0", and a fractional one is truncated by toInt.
                setNoLabel.text = "${setNo?.toInt() ?: 0}"
                repsLabel.text = "${WorkoutExerciseSetDetail.getDisplayedStat(reps, actualRepsDone)}"
                weightLabel.text = "${WorkoutExerciseSetDetail.getDisplayedStat(weight, actualWeightDone)}"
                timeLabel.text = "${WorkoutExerciseSetDetail.getDisplayedStat(timeMins, actualTimeMinsDone)}"
                // Detaching the old listener first stops a recycled row's previous set from being
                // toggled when isChecked is assigned below.
                isCompletedCheckBox?.setOnCheckedChangeListener(null)
                isCompletedCheckBox?.isChecked = this.completionStatus == 1
                // The checkbox stays hidden until the workout day has started
                isCompletedCheckBox?.setHidden((this@WorkoutSetAdapter.plan?.workoutDay?.state() ?: WorkoutState.notStarted) == WorkoutState.notStarted)
                // Ignores isChecked and flips the stored value instead: 0 becomes 1, and any other
                // value, such as 1 or 2, becomes 0. Set rows save nothing to the activity.
                isCompletedCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                    this.completionStatus = if (this.completionStatus == 0) 1 else 0
                }
            }

            return convertView
        }
    }

    /**
     * viewType is the layout resource id from getItemViewType, so it can be inflated as is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutExerciseItemViewHolder {
        val contactView = LayoutInflater.from(activity).inflate(viewType, parent, false)

        return WorkoutExerciseItemViewHolder(contactView)
    }

    override fun getItemCount(): Int {
        return exercises.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = exercises[position]

        return when(item) {
            is String -> R.layout.workout_exercise_header_view
            is WorkoutDetail -> {
                val sets = item.workoutExerciseSetDetails

                // For example, 3 sets pick the multi-set layout, while 1 set or 0 sets pick the
                // single-set layout.
                if(sets.size > 1) R.layout.workout_exercise_item_view_multi_sets else R.layout.workout_exercise_item_view_1_set
            }
            else -> R.layout.workout_exercise_item_view_1_set
        }
    }

    override fun onBindViewHolder(holder: WorkoutExerciseItemViewHolder, position: Int) {
        val item = exercises[position]

        when(item) {
            is String -> holder.nameLabel?.text = item
            is WorkoutDetail -> {
                item.run {
                    // A missing exercise or gif gives an empty string, which takes the clearing
                    // branch.
                    val imageGif = item.externalExercises?.imageGif ?: ""

                    if(imageGif.isNotEmpty() && holder.imageView != null) {
                        Glide
                            .with(activity)
                            .load(imageGif)
                            .into(holder.imageView!!)
                    }
                    else if(holder.imageView != null) {
                        // Clearing cancels any pending load into this recycled image view, so an
                        // earlier exercise's gif cannot show up here.
                        Glide.with(activity).clear(holder.imageView!!)
                        holder.imageView?.setImageDrawable(null)
                    }

                    holder.nameLabel?.text = this.name

                    if(item.workoutExerciseSetDetails.size == 1) {
                        holder.statsLayout?.visibility = View.VISIBLE
                        holder.isCompletedCheckBox?.visibility = View.VISIBLE

                        val firstSetDetail = item.workoutExerciseSetDetails[0]

                        // Each label combines the planned value with the value actually done
                        // through getDisplayedStat.
                        holder.numberOfSetsLabel?.text = WorkoutExerciseSetDetail.getDisplayedStat(firstSetDetail.numberOfSets, firstSetDetail.actualNumberOfSetsDone)
                        holder.distanceLabel?.text = WorkoutExerciseSetDetail.getDisplayedStat(firstSetDetail.distanceS, firstSetDetail.actualDistanceSDone) + " meters"
                        holder.restLabel?.text = WorkoutExerciseSetDetail.getDisplayedStat(firstSetDetail.restSeconds, firstSetDetail.actualRestSecondsDone) + " seconds"
                        holder.rpeLabel?.text = WorkoutExerciseSetDetail.getDisplayedStat(firstSetDetail.rpe, firstSetDetail.actualRpeDone) + " ratio"
                        holder.timeLabel?.text = WorkoutExerciseSetDetail.getDisplayedStat(firstSetDetail.timeFull, firstSetDetail.actualTimeFullDone).toString()

                        // The listener is detached first for the same reason as in
                        // WorkoutSetAdapter: a recycled holder still carries the previous
                        // exercise's listener.
                        holder.isCompletedCheckBox?.setOnCheckedChangeListener(null)
                        holder.isCompletedCheckBox?.setChecked(firstSetDetail.completionStatus == 1)
                        // The checkbox stays hidden until the workout day has started
                        holder.isCompletedCheckBox?.setHidden((this@WorkoutExercisesAdapter.plan?.workoutDay?.state() ?: WorkoutState.notStarted) == WorkoutState.notStarted)
                        // Flips the model first, then asks the activity to save. If the host is
                        // another activity, only the in-memory set changes.
                        holder.isCompletedCheckBox?.setOnCheckedChangeListener { checkButton, isChecked ->
                            firstSetDetail.run {
                                this.completionStatus = if (this.completionStatus == 0) 1 else 0
                            }

                            (activity as? WorkoutExercisesActivity)?.saveRecordButtonClicked(checkButton)
                        }
                    }
                    else if (item.workoutExerciseSetDetails.size > 1) {
                        holder.workoutSetListView?.visibility = View.VISIBLE
                        // A new nested adapter is made on every bind and kept on the holder, so
                        // the list always reflects the current exercise's sets.
                        holder.workoutSetAdapter = WorkoutSetAdapter(activity, this@WorkoutExercisesAdapter.plan, item.workoutExerciseSetDetails)
                        holder.workoutSetListView?.adapter = holder.workoutSetAdapter
                    }
                    else {
                        // This branch handles an exercise with no sets. INVISIBLE hides the views
                        // but keeps their space in the row.
                        holder.statsLayout?.visibility = View.INVISIBLE
                        holder.isCompletedCheckBox?.visibility = View.INVISIBLE
                        holder.workoutSetListView?.visibility = View.INVISIBLE
                    }

                    // The click reports the position captured at bind time.
                    holder.bodyLayout?.setOnClickListener {
                        onItemSelected?.invoke(item, position)
                    }
                }
            }
        }
    }
}
