/*
 * Holds the views of one exercise row, looked up once when the holder is built, so binding code
 * can set them without searching the view tree again. Every field is nullable and typed to the
 * widget its id is expected to match.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class WorkoutExerciseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var bodyLayout: LinearLayout? = null
    var imageView: ImageView? = null
    var nameLabel: TextView? = null
    var statsLayout: View? = null
    var numberOfSetsLabel: TextView? = null
    var distanceLabel: TextView? = null
    var restLabel: TextView? = null
    var rpeLabel: TextView? = null
    var timeLabel: TextView? = null
    /**
     * Not looked up in init like the other fields; it stays null until something assigns it.
     */
    var workoutSetAdapter: WorkoutExercisesAdapter.WorkoutSetAdapter? = null
    var workoutSetListView: ListView? = null
    var isCompletedCheckBox: CheckBox? = null

    /**
     * findViewById returns null for an id that this row's layout lacks, so any of these fields can
     * end up null.
     */
    init {
        bodyLayout = itemView.findViewById(R.id.bodyLayout)
        imageView = itemView.findViewById(R.id.imageView)
        nameLabel = itemView.findViewById(R.id.nameLabel)
        statsLayout = itemView.findViewById(R.id.statsLayout)
        numberOfSetsLabel = itemView.findViewById(R.id.numberOfSetsLabel)
        distanceLabel = itemView.findViewById(R.id.distanceLabel)
        restLabel = itemView.findViewById(R.id.restLabel)
        rpeLabel = itemView.findViewById(R.id.rpeLabel)
        timeLabel = itemView.findViewById(R.id.timeLabel)
        isCompletedCheckBox = itemView.findViewById(R.id.isCompletedCheckBox)
        workoutSetListView = itemView.findViewById(R.id.workoutSetListView)
    }
}
