/*
 * Serializable activity option whose ids stay null until set. toString returns the name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

/**
 * With no declared serialVersionUID, the JVM computes one from the class shape.
 */
class AddProgramActivityDropDown : Serializable {
    var centreId: Int? = null
    var activityId: Int? = null
    var name: String = ""

    override fun toString(): String {
        return name
    }
}
