/*
 * JSON key names used when building notification delete payloads.
 */
package com.privotra.activeworld_dev.api

class MyNotificationsAPIConstants {
    companion object {
        val USER_ID = "user_id"
        val IS_READ = "is_read"
    }
}
