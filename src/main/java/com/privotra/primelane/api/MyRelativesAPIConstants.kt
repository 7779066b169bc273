/*
 * Holds JSON key names used when building relative request bodies.
 */
package com.privotra.primelane.api

class MyRelativesAPIConstants {
    companion object {
        val USER_ID = "user_id"
        val IS_ACTIVE = "is_active"
    }
}
