/*
 * Names the "email" request key as a shared constant.
 */
package com.privotra.primelane.api

class ForgotPasswordAPIConstants {

    companion object {
        val EMAIL = "email"
    }
}
