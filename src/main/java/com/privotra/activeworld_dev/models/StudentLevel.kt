/*
 * Describes a student's level within a program and activity as a Serializable value object. Id
 * fields default to -1, while age starts at 1.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class StudentLevel : Serializable{
    var id = -1
    var studentLevelId = -1
    var programId = -1
    var activityId = -1
    var centreId = -1
    var studentId = -1
    var initialSkillId = -1
    var levelId = -1
    var age = 1
    var code = ""
    var levelName = ""
    var activityName = ""
    var description: String = ""
    var icon = ""
    var color = ""
    var isActive = false
    /**
     * Because sortOrder is a String, sorting by it compares text, so "10" comes before "9".
     */
    var sortOrder = ""

    companion object {
        const val serialVersionUID: Long = 132098
    }
}
