/*
 * Serializable term record that toJson flattens into a snake_case map.
 */
package com.privotra.activeworld_dev.models

import com.privotra.activeworld_dev.utils.toInt
import java.io.Serializable

class UpfrontTerm : Serializable {
    var id: Int? = null

    var isAlreadyBooked: Boolean = false

    var name = ""
    /**
     * The getter is renamed on the JVM so it does not clash with the hand-written getFormattedName
     * below.
     */
    @get:JvmName("formattedNameValue")
    var formattedName = ""
    fun getFormattedName() = formattedName
    var startDateString = ""
    var endDateString = ""
    var centreId: Int? = null
    var activityId: Int? = null

    /**
     * The null ids go into the map as null values, and the booked flag becomes a number through
     * toInt.
     */
    fun toJson(): HashMap<String, Any?> {
        return hashMapOf(
            "id" to id,
            "centre_id" to centreId,
            "activity_id" to activityId,
            "name" to name,
            "start_date" to startDateString,
            "end_date" to endDateString,
            "formatted" to formattedName,
            "is_term_already_booked" to isAlreadyBooked.toInt()
        )
    }
    companion object {
        /**
         * Fixed Java serialization version id; changing it breaks reading previously serialized
         * terms.
         */
        const val serialVersionUID = 1340290122325L
    }
}
