/*
 * Holds the JSON parameter names for class confirmation requests: class, student, customer,
 * amount, currency and API version.
 */
package com.privotra.primelane.api

class ClassConfirmationAPIConstants {
    companion object {

        val CLASS_HEADER_ID = "class_header_id"
        val STUDENT_ID = "student_id"
        val CUSTOMER_ID = "customer_id"
        val AMOUNT = "amount"
        val CURRENCY = "currency"
        val API_VERSION = "api_version"
    }
}
