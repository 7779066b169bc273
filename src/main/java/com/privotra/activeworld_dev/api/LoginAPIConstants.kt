/*
 * Groups fixed string keys in a companion object so callers read them as LoginAPIConstants.NAME
 * without an instance: form parameter names, the user, profile and Languages keys, and the
 * facebook, google and apple login values.
 */
package com.privotra.activeworld_dev.api

class LoginAPIConstants {
    companion object {
        val EMAIL_PARAMETER = "email"
        val PASSWORD_PARAMETER = "password"
        val CPASSWORD_PARAMETER = "c_password"
        val NAME_PARAMETER = "name"
        val USER_ID_PARAMETER = "user_id"

        val FIRST_NAME_PARAMETER = "first_name"
        val LAST_NAME_PARAMETER = "last_name"
        val GENDER_ID_PARAMETER = "gender_id"

        val USER = "user"
        val PROFILE = "profile"
        val LANGUAGES = "Languages"

        val SOCIAL_LOGIN_FACEBOOK = "facebook"
        val SOCIAL_LOGIN_GOOGLE = "google"
        val SOCIAL_LOGIN_APPLE = "apple"
    }
}
