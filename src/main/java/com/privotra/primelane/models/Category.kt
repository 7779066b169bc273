/*
 * Serializable category of an activity, linked by activityId and holding its own list of stamps.
 */
package com.privotra.primelane.models

import java.io.Serializable
import java.util.ArrayList

class Category : Serializable {
    var activityId = 0
    var id = 0
    var name = ""
    var stamps = ArrayList<Stamp>()

    companion object {
        const val serialVersionUID = 421283609877L
    }
}
