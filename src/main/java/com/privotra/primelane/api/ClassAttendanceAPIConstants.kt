/*
 * Holds the email and password parameter names as companion constants.
 */
package com.privotra.primelane.api

class ClassAttendanceAPIConstants {
    companion object {
        val EMAIL_PARAMETER = "email"
        val PASSWORD_PARAMETER = "password"
    }
}
