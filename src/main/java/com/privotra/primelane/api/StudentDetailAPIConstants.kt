/*
 * Holds string keys named as request parameters, plus two integer gender codes, in a companion
 * object so callers read them without creating an instance.
 */
package com.privotra.primelane.api

class StudentDetailAPIConstants {
    companion object {
        val NAME_PARAMETER = "name"
        val EMAIL_PARAMETER = "email"
        val PASSWORD_PARAMETER = "password"
        val CPASSWORD_PARAMETER = "c_password"
        val USER_ID_PARAMETER = "user_id"
        val CUSTOMER_ID_PARAMETER = "customer_id"
        val FIRST_NAME_PARAMETER = "first_name"
        val LAST_NAME_PARAMETER = "last_name"
        val NICKNAME_PARAMETER = "nickname"
        val GENDER_ID_PARAMETER = "gender_id"
        val DOB_PARAMETER = "dob"
        /**
         * The key is spelled "centre_id" although the constant says CENTER, and only the string
         * value matters as a key.
         */
        val CENTER_ID_PARAMETER = "centre_id"
        val MOBILE_PARAMETER = "mobile"
        val PROFILE_PIC = "profile_pic"
        /**
         * Male is 1 and female is 0, so a gender id of 0 means female, not unset.
         */
        val MALE_GENDER_ID = 1
        val FEMALE_GENDER_ID = 0
        val ADDRESS = "address"
        val ADDRESS_1 = "address1"
        val ADDRESS_2 = "address2"
        val ADDRESS_3 = "address3"
        val CITY = "city"
        val STATE = "state"
        val COUNTRY = "country"
        val POSTCODE = "postal_code"
        val PREFERRED_LANGUAGE_ID_PARAMETER = "preferred_language_id"
        val IS_INTERPRETER_REQUIRED_PARAMETER = "is_interpreter_required"
        val AGE_PARAMETER = "age"
    }
}
