/*
 * Holds request parameter key names for email and password fields.
 */
package com.privotra.activeworld_dev.api

class ClassAttendanceAPIConstants {

    companion object {
        val EMAIL_PARAMETER = "email"
        val PASSWORD_PARAMETER = "password"
    }
}
