/*
 * Serializable set of nullable lookup values; the ages are strings, and every field starts null
 * until assigned.
 */
package com.privotra.primelane.models

import java.io.Serializable

class AddProgramGetLevel : Serializable {
    var ageFrom:String? = null
    var ageTo:String? = null
    var activityId:Int? = null
    var programId:Int? = null
    var initialSkillValueId:Int? = null
    var levelId:Int? = null
}
