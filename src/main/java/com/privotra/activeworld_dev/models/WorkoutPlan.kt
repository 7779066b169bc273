/*
 * Serializable model of a workout plan: its metadata, its days, and a flat exercises list.
 * Completion and duration come only from exercises, not from workoutDays. toJson builds a map with
 * snake_case keys and nests each day's own toJson output.
 */
package com.privotra.activeworld_dev.models

import com.privotra.activeworld_dev.utils.toInt
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlin.collections.hashMapOf

class WorkoutPlan : Serializable {
    var id = -1
    var name: String? = null
    var dotw: String? = null
    var plannedStartDate: String = ""
    val exercises = ArrayList<WorkoutDetail>()

    var workoutDays = ArrayList<WorkoutDay>()
    var studentId: Int = 0
    var createdByUserId: Int = 0
    var createdByUserName: String = ""
    var numberOfDays: Int = 0

    var totalTime: Double? = null
    var notes: String? = null

    var status: Int = 0
    var isTemplate: Boolean = false
    var templateName: String? = null
    var templateShareTo: Int = 0
    var templateCentreId: Int? = null

    var createdAt: String = ""
    var updatedAt: String = ""

    var state: WorkoutState = WorkoutState.notStarted

    var workoutDay: WorkoutDay? = null
    var goal: String? = null
    var commitLevel: Int? = null
    var isSectionExpanded: Boolean = false
    var otherOwnerName: String = ""
    var studentName: String = ""

    /**
     * Returns false at the first unfinished exercise. An empty exercises list returns true.
     */
    fun isCompleted(): Boolean {
        for (exercise in exercises) {
            if (!exercise.isCompleted) {
                return false
            }

        }

        return true
    }

    /**
     * Adds up the duration of every exercise; workoutDays are not counted.
     */
    fun getDuration(): Int {
        return exercises.sumBy { it.duration }
    }

    /**
     * Treats the summed duration as seconds and rounds half up to whole minutes. For example, 150
     * gives 2.5, which becomes 3, and 89 gives 1.48, which becomes 1.
     */
    fun getDurationInMins(): Int {
        return Math.round(getDuration().toFloat() / 60)
    }

    /**
     * The map leaves out exercises, state, isSectionExpanded and otherOwnerName. The name field
     * goes under "workout_name", isTemplate goes through the toInt extension, and a null
     * workoutDay gives a null value.
     */
    fun toJson(): HashMap<String, Any?> {
        val jsonWorkoutDays = ArrayList<Any?>()
        for (day in workoutDays) {
            jsonWorkoutDays.add(day.toJson())
        }

        return hashMapOf(
            "id" to id,
            "student_id" to studentId,
            "created_by_user_id" to createdByUserId,
            "created_by_user_name" to createdByUserName,
            "workout_name" to name,
            "dotw" to dotw,
            "total_time" to totalTime,
            "notes" to notes,
            "status" to status,
            "is_template" to isTemplate.toInt(),
            "template_name" to templateName,
            "template_share_to" to templateShareTo,
            "template_centre_id" to templateCentreId,
            "planned_start_date" to plannedStartDate,
            "number_of_days" to numberOfDays,
            "created_at" to createdAt,
            "updated_at" to updatedAt,
            "workout_goal" to goal,
            "commit_level" to commitLevel,
            "student_name" to studentName,
            "workout_days" to jsonWorkoutDays,
            "workout_day" to workoutDay?.toJson()
        )
    }

    /**
     * Falls back to an empty string when name is null.
     */
    override fun toString(): String {
        return name ?: ""
    }


    companion object {
        /**
         * Java serialization checks this value, so changing it stops older serialized plans from
         * deserializing.
         */
        const val serialVersionUID = 1328383698L
    }

}
