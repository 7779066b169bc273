/*
 * Models a named workout goal with timestamps; toJson sends name as goal_name and leaves
 * extraDetails out.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WorkoutGoal : Serializable {
    var id: Int = 0
    var name: String = ""
    var extraDetails: String = ""
    var createdAt: String? = ""
    var updatedAt: String? = ""

    /**
     * Sets each string to "" again, although the declarations already default them to "".
     */
    constructor() {
        name = ""
        extraDetails = ""
        createdAt = ""
        updatedAt = ""
    }

    /**
     * The timestamps and extraDetails keep their "" defaults.
     */
    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }

    fun toJson(): HashMap<String, Any?> {
        return hashMapOf(
                "id" to id,
                "goal_name" to name,
                "created_at" to createdAt,
                "updated_at" to updatedAt
        )
    }

    companion object {
        const val serialVersionUID: Long = 1345628383698
    }
}
