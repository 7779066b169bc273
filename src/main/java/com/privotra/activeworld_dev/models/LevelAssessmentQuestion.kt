/*
 * Mutable assessment question in which most answer and age fields are nullable, so unset stays
 * distinct from zero or false; toString returns content.
 */
package com.privotra.activeworld_dev.models

class LevelAssessmentQuestion {

    var activityId = 0
    var answerNo = ""
    /**
     * Nullable, unlike answerNo, so a missing level stays null instead of defaulting to zero.
     */
    var answerNoLevel: Int? = null
    var answerNoQuestionId: Int? = null
    var answerYes = ""
    var answerYesLevel: Int? = null
    var answerYesQuestionId: Int? = null
    var content = ""
    var endLevel: Int? = null
    var fromAge: Int? = null
    var id = 0
    var isAge: Boolean? = null
    var isQuestion: Boolean? = null
    var isYes: Boolean? = null
    var programId = 0
    var toAge: Int? = null

    override fun toString(): String {
        return content
    }

}
