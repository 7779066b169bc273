/*
 * String keys for the fields of a booking program record, kept in a companion object so callers
 * need no instance.
 */
package com.privotra.primelane.api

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
