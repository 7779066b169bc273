/*
 * Serializable holder for previous workout queries, a summed distance and a date range, whose
 * fixed serialVersionUID keeps the stream version id stable.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class PreviousWorkoutHistory: Serializable {

    var distanceQuery:DistanceQuery? = null
    var distanceSum:Int = 0
    var rpeQuery:RpeQuery? = null
    var minDate:String = ""
    var maxDate:String = ""
    companion object {
        const val serialVersionUID: Long = 111134562838910
    }
}
