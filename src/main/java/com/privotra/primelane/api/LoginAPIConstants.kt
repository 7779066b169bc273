/*
 * Holds form-field and JSON key names for login and user requests as companion values; LoginAPI's
 * login form takes its email and password field names from here.
 */
package com.privotra.primelane.api

class LoginAPIConstants {
    companion object {
        val NAME_PARAMETER = "name"
        val EMAIL_PARAMETER = "email"
        val PASSWORD_PARAMETER = "password"
        val CPASSWORD_PARAMETER = "c_password"
        val USER_ID_PARAMETER = "user_id"
        val FIRST_NAME_PARAMETER = "first_name"
        val LAST_NAME_PARAMETER = "last_name"
        val GENDER_ID_PARAMETER = "gender_id"
        val PROFILE = "profile"
        val USER = "user"
        val LANGUAGES = "Languages"
    }
}
