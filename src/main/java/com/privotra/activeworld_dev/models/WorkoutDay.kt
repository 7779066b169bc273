/*
 * Represents one workout day made of sections of WorkoutDetail items; its methods flatten or count
 * those details, derive a WorkoutState from the actual start and end times, and build a snake_case
 * map for JSON.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WorkoutDay : Serializable {
    var id: Int = 0
    var workoutId: Int = 0
    var dayNumber: Int = 0
    var dayCompletionPercent: Double? = null
    var completionStatus: Int? = 0
    var actualStartTime: String? = null
    var actualEndTime: String? = null
    var notes: String? = null
    var hasContent: Int = 0
    var createdAt: String? = null
    var updatedAt: String? = null
    var workoutSections: ArrayList<WorkoutSection> = ArrayList()

    fun makeExerciseDetailList(): ArrayList<WorkoutDetail> {
        // Details are appended section by section, so the list keeps section order and then each
        // section's own detail order.
        val detailList = ArrayList<WorkoutDetail>()
        workoutSections.forEach { section ->
            detailList.addAll(section.workoutDetails)
        }
        return detailList
    }

    fun getExerciseDetailCount(): Int {
        // Gives the same number as makeExerciseDetailList().size without building the list; with
        // no sections it is 0.
        return workoutSections.sumOf { it.workoutDetails.size }
    }

    fun state():WorkoutState{
        // Blank counts as unset: neither time gives notStarted, start only gives inProgress, both
        // give completed, and end without start falls through to notStarted.
        return if(actualStartTime.isNullOrBlank() && actualEndTime.isNullOrBlank())  WorkoutState.notStarted
        else if(!actualStartTime.isNullOrBlank() && actualEndTime.isNullOrBlank())
            WorkoutState.inProgress
        else if(!actualStartTime.isNullOrBlank() && !actualEndTime.isNullOrBlank())
            WorkoutState.completed
        else
            WorkoutState.notStarted
    }

    fun toJson(): HashMap<String, Any?> {
        return hashMapOf(
            "id" to id,
            "workout_id" to workoutId,
            "day_number" to dayNumber,
            "day_completion_percent" to dayCompletionPercent,
            "completion_status" to completionStatus,
            "actual_start_time" to actualStartTime,
            "actual_end_time" to actualEndTime,
            "notes" to notes,
            "has_content" to hasContent,
            "created_at" to createdAt,
            "updated_at" to updatedAt,
            "workout_sections" to workoutSections.map { it.toJson() }
        )
    }


    companion object {
        const val serialVersionUID: Long = 1328383612398L
    }
}
