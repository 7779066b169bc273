/*
 * Holds string keys for class-confirmation request fields as companion-object values, which can be
 * used without creating an instance.
 */
package com.privotra.activeworld_dev.api

class ClassConfirmationAPIConstants {

    companion object {

        //Variables
        val CLASS_HEADER_ID = "class_header_id"
        val STUDENT_ID = "student_id"
        val CUSTOMER_ID = "customer_id"

        val AMOUNT = "amount"
        val CURRENCY = "currency"

        //API version
        val API_VERSION = "api_version"
    }
}
