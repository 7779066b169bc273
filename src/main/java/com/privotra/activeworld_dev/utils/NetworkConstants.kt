/*
 * Holds shared constants in a companion object: a server address with the API path derived from
 * it, and header names. It also holds key names for account and address fields, and the store name
 * that KeychainPasswordItem uses for its preferences file. The only run-time work is joining the
 * address strings once when the companion is initialized.
 */
package com.privotra.activeworld_dev.utils

class NetworkConstants {
    /**
     * Declared as plain val rather than const val, so Java code reaches them through
     * NetworkConstants.Companion getters and they are not inlined at compile time.
     */
    companion object {
        val BASE_URL_KEY                            = "BASE_URL_KEY"
        val CENTRE_CODE_KEY                         = "CENTRE_CODE_KEY"
        val DEFAULT_BASE_URL_NO_SCHEMA              = "demo.backend.example/app/public/"
        val BASE_URL                                = "http://" + DEFAULT_BASE_URL_NO_SCHEMA
        val BASE_API_URL                            = BASE_URL + "api/"
        /**
         * Changing this renames KeychainPasswordItem's preferences file, so its reads would look
         * in a new, empty file and return "".
         */
        val SERVICE_PARAMETER                       = "Zappasport"
        val ACCOUNT_TOKEN_PARAMETER                 = "token"
        val ID                                      = "id"
        val CUSTOMER_ID                             = "customer_id"
        val SUCCESS                                 = "success"
        val ERROR                                   = "error"
        val DATA                                    = "data"
        val FAKE_IMAGE_URL                          = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRYoUq_f1HuZnUF3RGo8VCqNxuhvB_VjNiMaA5hcaL7OIVz2IdW"
        val HEADER_AUTHORIZATION                    = "Authorization"
        val HEADER_ACCEPT                           = "Accept"
        val FIRST_NAME                              = "first_name"
        val LAST_NAME                               = "last_name"
        val NICKNAME                                = "nickname"
        val EMAIL                                   = "email"
        val DOB                                     = "dob"
        val MOBILE                                  = "mobile"
        val ADDRESS_ID                              = "address_id"
        val GENDER_ID                               = "gender_id"
        /**
         * These two are the only Int constants here; all the others are Strings.
         */
        val FEMALE_GENDER_ID                        = 0
        val MALE_GENDER_ID                          = 1
        val PROFILE_PIC                             = "profile_pic"
        val ADDRESS                                 = "address"
        val ADDRESS_1                               = "address1"
        val ADDRESS_2                               = "address2"
        val ADDRESS_3                               = "address3"
        val CITY                                    = "city"
        val STATE                                   = "state"
        val COUNTRY                                 = "country"
        val POSTCODE                                = "postal_code"
        val ADDRESS_TEXT                            = "address_text"
        /**
         * Name and value differ: the value is "is_sa", so searches by value must use that string.
         */
        val IS_ADMIN                                = "is_sa"
        val IS_STAFF                                = "is_staff"
        val IS_CUSTOMER                             = "is_customer"
        val IS_STUDENT                              = "is_student"
        val IS_RELATIVE                             = "is_relative"
    }
}
