/*
 * Serializable model of one section of a workout day, holding its ordered workout details. toJson
 * writes its fields with snake_case keys and nests each detail's own toJson output under
 * "workout_details".
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlin.collections.hashMapOf

class WorkoutSection : Serializable {
    var id: Int = 0
    var sectionName: String = ""
    var sectionText: String? = null
    var sectionOrder: Int? = null
    var workoutDayId: Int = 0

    /**
     * Both timestamps are nullable but start as empty strings, so they stay non-null until set to
     * null.
     */
    var createdAt: String? = ""
    var updatedAt: String? = ""


    var workoutDetails = ArrayList<WorkoutDetail>()

    fun toJson(): HashMap<String, Any?> {
        val jsonDetails = ArrayList<Any?>()
        for (detail in workoutDetails) {
            jsonDetails.add(detail.toJson())
        }

        return hashMapOf(
            "id" to id,
            "workout_day_id" to workoutDayId,
            "section_name" to sectionName,
            "section_text" to sectionText,
            "section_order" to sectionOrder,
            "created_at" to createdAt,
            "updated_at" to updatedAt,
            "workout_details" to jsonDetails
        )
    }

    companion object {
        const val serialVersionUID = 1345628383698L
    }

}
