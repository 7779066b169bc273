/*
 * Groups a student's levels for one activity and program.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class StudentPathway : Serializable {
    var activityId: Int = 0
    var programId: Int = 0
    var activityName : String = ""
    var programName: String = ""

    var levelArray: ArrayList<Level> = ArrayList()
    /**
     * HashMap.get returns null for a missing key, not false.
     */
    var levelProgressedDict: HashMap<Int, Boolean> = HashMap()

}
