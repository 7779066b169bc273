/*
 * Names the email request key as a constant string.
 */
package com.privotra.activeworld_dev.api

class ForgotPasswordAPIConstants {
    companion object {
        val EMAIL = "email"
    }
}
