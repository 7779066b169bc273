/*
 * Holds JSON key names used in notification request payloads.
 */
package com.privotra.primelane.api

class MyNotificationsAPIConstants {

    companion object {

        val USER_ID = "user_id"
        val IS_READ = "is_read"
    }
}
