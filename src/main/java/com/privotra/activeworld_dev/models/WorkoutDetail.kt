/*
 * Models one exercise inside a workout, holding its list of sets and deriving duration and
 * completion from those sets. The duration properties add up each set's seconds each time they are
 * read. checkCompletion and reset read and rewrite the sets' states, so isCompleted only reflects
 * the sets after checkCompletion has been called again. toJson builds a snake_case map that nests
 * each set's own map and the external exercise's map, and leaves out several fields.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList

class WorkoutDetail : Serializable {
    var id: Int = 0
    var internalExerciseId: Int? = null
    var workoutSectionId: Int = 0
    var externalExerciseId: Int? = null
    var name: String = ""
    var category: String = ""
    var subCategory: String = ""
    var apparatusGroupName: String = ""
    var apparatusName: String = ""
    var utilityName: String = ""
    var gifUrl: String = ""
    var imagePath: String = "workout_exercise_default_icon"

    var notes: String = ""
    var sortOrder: Int = 0
    var isSupersetToNext: Int? = null
    var exerciseCompletionPercent: Int? = 0
    var workoutId: Int = 0
    var exerciseId: Int = 0
    var isCompleted: Boolean = false
    var isSectionExpanded: Boolean = false
    var workoutExercises: Int? = 0
    var suggestedReps: Int = 0
    var suggestedWeight: Int = 0
    var createdAt: String = ""
    var updatedAt: String = ""
    var breakDurationInSecs: Int = 30
    var externalExercises: ExternalExercises? = null
    var workoutExerciseSetDetails: ArrayList<WorkoutExerciseSetDetail> = ArrayList()
    var time: Int = 0
    var sectionIndex: Int = -1

    /**
     * Computed again on every read with no caching, and it is 0 when there are no sets; for
     * example, sets of 45 and 30 seconds give 75.
     */
    val duration: Int
        get() {
            var duration = 0
            for (workoutExerciseSetDetail in workoutExerciseSetDetails) {
                duration += workoutExerciseSetDetail.durationInSecs
            }
            return duration
        }

    val durationInMins: Int
        get() = Math.round(duration.toFloat() / 60)

    companion object {
        const val serialVersionUID: Long = 1345628383678
    }

    /**
     * Stops at the first set whose state is not completed; an empty set list leaves isCompleted
     * true.
     */
    fun checkCompletion() {
        for (workoutExerciseSetDetail in workoutExerciseSetDetails) {
            if (workoutExerciseSetDetail.state != WorkoutState.completed) {
                isCompleted = false
                return
            }
        }
        isCompleted = true
    }

    /**
     * Only state, reps and weight are reset on each set, and reps and weight become 0 rather than
     * null; the other actual fields keep their values.
     */
    fun reset() {
        isCompleted = false
        for (workoutExerciseSetDetail in workoutExerciseSetDetails) {
            workoutExerciseSetDetail.state = WorkoutState.notStarted
            workoutExerciseSetDetail.actualRepsDone = 0
            workoutExerciseSetDetail.actualWeightDone = 0
        }
    }

    fun toJson(): HashMap<String, Any?> {
        // This local list shadows the property, so the loop uses this to read the real set list.
        val workoutExerciseSetDetails = ArrayList<HashMap<String, Any?>>()
        for (workoutExerciseSetDetail in this.workoutExerciseSetDetails) {
            workoutExerciseSetDetails.add(workoutExerciseSetDetail.toJson())
        }
        // The name is sent under exercise_name; a null externalExercises becomes a null value
        // rather than a missing key.
        return hashMapOf(
                "id" to id,
                "internal_exercise_id" to internalExerciseId,
                "workout_section_id" to workoutSectionId,
                "external_exercise_id" to externalExerciseId,
                "exercise_name" to name,
                "sort_order" to sortOrder,
                "is_superset_to_next" to isSupersetToNext,
                "exercise_completion_percent" to exerciseCompletionPercent,
                "created_at" to createdAt,
                "updated_at" to updatedAt,
                "external_exercises" to externalExercises?.toJson(),
                "workout_exercise_set_details" to workoutExerciseSetDetails
        )
    }
}
