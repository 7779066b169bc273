/*
 * Models one set of an exercise: the planned values, the values actually done, and a runtime
 * state. toJson flattens the planned and actual fields into snake_case keys, and
 * WorkoutDetail.toJson nests that map. name, suggestion, notes, state and durationInSecs are not
 * included in it. WorkoutDetail sums durationInSecs, checks state for completion and clears state,
 * reps and weight in reset.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WorkoutExerciseSetDetail : Serializable {
    var name: String = ""
    var id: Int = 0
    var workoutDetailId: Int = 0
    var setNo: Int? = null
    var numberOfSets: Int = 0
    var reps: String? = null
    var weight: String? = null
    var timeMins: String? = null
    var distanceS: Int = 0
    var timeFull: String? = null
    var restSeconds: Int = 0
    var rpe: Int = 0
    var calories: String? = null
    var completionStatus: Int = 0
    var createdAt: String = ""
    var updatedAt: String = ""
    var suggestion: String = ""

    var actualCaloriesDone: String? = null
    var actualDistanceSDone: String? = null
    var actualNumberOfSetsDone: String? = null
    /**
     * Unlike most actual fields this is an Int, and WorkoutDetail.reset sets it to 0.
     */
    var actualRepsDone: Int? = null
    var actualRestSecondsDone: String? = null
    var actualRpeDone: String? = null
    var actualTimeFullDone: String? = null
    var actualTimeMinsDone: String? = null
    /**
     * Also an Int, and zeroed by WorkoutDetail.reset along with actualRepsDone.
     */
    var actualWeightDone: Int? = null
    var notes: String? = null
    /**
     * Only the value completed counts toward WorkoutDetail.checkCompletion.
     */
    var state: WorkoutState = WorkoutState.notStarted
    var durationInSecs: Int = 0

    fun toJson(): HashMap<String, Any?> {
        return hashMapOf(
                "id" to id,
                "workout_detail_id" to workoutDetailId,
                "set_no" to setNo,
                "number_of_sets" to numberOfSets,
                "reps" to reps,
                "weight" to weight,
                "time_mins" to timeMins,
                "distance_s" to distanceS,
                "time_full" to timeFull,
                "rest_seconds" to restSeconds,
                "rpe" to rpe,
                "actual_calories_done" to actualCaloriesDone,
                "actual_distance_s_done" to actualDistanceSDone,
                "actual_number_of_sets_done" to actualNumberOfSetsDone,
                "actual_reps_done" to actualRepsDone,
                "actual_rest_seconds_done" to actualRestSecondsDone,
                "actual_rpe_done" to actualRpeDone,
                "actual_time_full_done" to actualTimeFullDone,
                "actual_time_mins_done" to actualTimeMinsDone,
                "actual_weight_done" to actualWeightDone,
                "completion_status" to completionStatus,
                "created_at" to createdAt,
                "updated_at" to updatedAt,
                "calories" to calories
        )
    }

    companion object {
        const val serialVersionUID: Long = 134562839278910

        // Shows "actual/original" when an actual value is present, otherwise just the original.
        fun getDisplayedStat(originalValue: Any?, actualValue: Any? = null): String {
            // getDisplayedStat(10, 8) gives "8/10", while getDisplayedStat(10, " ") gives "10"
            // because blank text counts as absent; a null original prints as the text null.
            return if (actualValue == null || actualValue.toString().isBlank()) "$originalValue" else "$actualValue/$originalValue"
        }
    }
}
