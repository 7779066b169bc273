/*
 * Defines the JSON key names for student record fields as companion-object constants, so callers
 * read them as StudentListAPIConstants.NAME without creating an instance.
 */
package com.privotra.primelane.api

class StudentListAPIConstants {
    companion object {
        val ID = "id"
        val CODE = "code"
        val FIRST_NAME = "first_name"
        val LAST_NAME = "last_name"
        val DOB = "dob"
        /**
         * The key for GENDER is "gender_id", so the value under it is an id rather than a text
         * label.
         */
        val GENDER = "gender_id"
        val EMAIL = "email"
        val MOBILE = "mobile"
        val PROFILE_PIC = "profile_pic"
        val CUSTOMER_ID = "customer_id"
        val RELATION_ID = "relation_id"
        val STUDENT_AGE = "age"
        val EMERGENCY_NAME = "emergency_name"
        val EMERGENCY_PHONE = "emergency_mobile"
        val IS_PHOTO_CONSENT = "is_photo_consent"
        val IS_MEDICAL_CONDITION = "is_medical_condition"
        val MEDICAL_NOTE = "medical_note"
        /**
         * The property is named HAS_ but its key uses the "is_" prefix, like the other flags.
         */
        val HAS_TREATMENT_PLAN = "is_treatment_plan"
        val TREATMENT_NOTE = "treatment_note"
        val IS_NDIS_FUNDED = "is_ndis_funded"
    }
}
