/*
 * Mutable holder for a student's assessment data; unlike Student and StudentClass it is not
 * Serializable.
 */
package com.privotra.activeworld_dev.models

import java.util.ArrayList

class StudentAssessments {
    var activityName = ""
    var programName = ""
    var levelName = ""

    var firstName = ""
    var lastName = ""
    var gender = 1
    var avatarUrl = ""
    var competencies : ArrayList<Competency> = ArrayList()

    var age = 0

    /**
     * Int flags starting at -1, so an unset object differs from one holding 0.
     */
    var isMedical = -1
    var isTreatment = -1
    var medicalNote = ""
    var treatmentNote = ""
}
