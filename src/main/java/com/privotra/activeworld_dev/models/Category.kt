/*
 * Serializable category tied to an activity id; it holds its stamps in a mutable list that starts
 * empty.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Category : Serializable {
    var id: Int = 0
    var activityId: Int = 0
    var name: String = ""
    var stamps: ArrayList<Stamp> = ArrayList<Stamp>()

    companion object {
        const val serialVersionUID:Long = 421283609877
    }
}
