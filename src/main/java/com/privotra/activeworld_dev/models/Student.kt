/*
 * Holds one student's profile in mutable fields whose defaults are all non-null, so a newly built
 * instance can be read before anything is set. Only medicareNumber and caseManager can be null.
 * The class is Serializable, and toString returns name, so any place that shows the object as text
 * shows that field.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList

class Student : Serializable {
    var id = 0
    var name = ""
    var firstName = ""
    var lastName = ""
    var imagePath = ""
    var age = ""
    var program = ""
    var dob = ""
    var mobile = ""
    var nickname = ""
    var emergencyName = ""
    var emergencyMobile = ""
    /**
     * Unlike the other Boolean flags here, photo consent starts as true.
     */
    var isPhotoConsent = true
    var medicalNote = ""
    var treatmentNote = ""
    var disabilityNote = ""
    var additionalSupportNote = ""
    var learningSupportNote = ""
    var genderId = 0
    var disabilityId = 0
    var isEmailVerified = false
    var preferredLanguageId = 0
    var isLearningSupport = false
    var isAdditionalSupport = false
    var isIntepretered = false
    var isNdisFunded = false
    var email = ""
    var medicareNumber: String? = null
    var userId = 0
    var customerId = 0
    var relationId = 0
    var caseManager: String? = null
    var hasMedicalCondition = false
    var hasTreatmentPlan = false

    /**
     * These are Ints starting at 0, not Booleans.
     */
    var covidPassportExempt = 0
    var covidPassportValidated = 0

    var barcode = ""
    /**
     * Both lists start empty. Serializing a Student also serializes their elements, so
     * MemberDocument and StudentLevel must be serializable too.
     */
    var documents : ArrayList<MemberDocument> = ArrayList()

    var studentLevels : ArrayList<StudentLevel> = ArrayList()

    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * The Java serialization stream version; changing it makes earlier serialized Students
         * fail to deserialize.
         */
        const val serialVersionUID = 132L
    }
}
