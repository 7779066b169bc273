/*
 * Models a competency that can nest child competencies to any depth.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList

class Competency : Serializable {
    var id: Int = 0
    var isAchieved: Int = 0
    var isChild:Boolean = false
    var name: String = ""
    /**
     * Starts as "Not assessed" until set; isAchieved is a separate Int flag.
     */
    var status :String = "Not assessed"
    var childCompetencies:ArrayList<Competency> = ArrayList()
}
