/*
 * Holds the payments API authentication and REST endpoint URLs and account constants in one
 * companion object, with no logic.
 */
package com.privotra.activeworld_dev.utils

class PayrixUtils
{
    companion object
    {
        val AUTH_URL = "https://sandbox.auth.paymentsapi.io"
        val REST_URL = "https://sandbox.rest.paymentsapi.io"

        val BUSINESS_ID = "YOUR_BUSINESS_ID"
        val USERNAME = "YOUR_USERNAME"
        val PASSWORD = "YOUR_PASSWORD"
    }
}
