/*
 * Serializable holder of activity, program, level, skill and age-range values, all nullable and
 * starting null.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class AddProgramGetLevel : Serializable {
    var activityId: Int? = null
    var ageFrom: String? = null
    var ageTo: String? = null
    var initialSkillValueId: Int? = null
    var levelId: Int? = null
    var programId: Int? = null
}
