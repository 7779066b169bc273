/*
 * Parameter names for student detail and account requests, plus two numeric gender ids, kept as
 * companion constants that need no instance.
 */
package com.privotra.primelane.api

class BookingStudentDetailAPIConstants {

  companion object {
    val NAME_PARAMETER = "name"
    val EMAIL_PARAMETER = "email"
    val PASSWORD_PARAMETER = "password"
    val CPASSWORD_PARAMETER = "c_password"
    val USER_ID_PARAMETER = "user_id"
    val CUSTOMER_ID_PARAMETER = "customer_id"
    val FIRST_NAME_PARAMETER = "first_name"
    val LAST_NAME_PARAMETER = "last_name"
    val GENDER_ID_PARAMETER = "gender_id"
    /**
     * Gender id values: male is 2 and female is 1, so the order does not follow the names
     * alphabetically.
     */
    val MALE_GENDER_ID = 2
    val FEMALE_GENDER_ID = 1
    val PREFERRED_LANGUAGE_ID_PARAMETER = "preferred_language_id"
    val IS_INTERPRETER_REQUIRED_PARAMETER = "is_interpreter_required"
    val AGE_PARAMETER = "age"
  }
}
