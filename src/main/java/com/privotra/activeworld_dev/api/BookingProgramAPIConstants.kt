/*
 * Holds the JSON key strings for customer profile fields: id, code, names, birth date, gender id,
 * contact details, picture and customer id.
 */
package com.privotra.activeworld_dev.api

class BookingProgramAPIConstants {
    companion object {
        val ID = "id"
        val CODE = "code"
        val FIRST_NAME = "first_name"
        val LAST_NAME = "last_name"
        val DOB = "dob"
        val GENDER = "gender_id"
        val EMAIL = "email"
        val MOBILE = "mobile"
        val PROFILE_PIC = "profile_pic"
        val CUSTOMER_ID = "customer_id"
    }
}
