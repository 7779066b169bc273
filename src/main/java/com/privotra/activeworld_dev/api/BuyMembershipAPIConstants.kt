/*
 * Holds the user_id key string as a companion constant.
 */
package com.privotra.activeworld_dev.api

class BuyMembershipAPIConstants {
    companion object {
        val USER_ID = "user_id"
    }
}
