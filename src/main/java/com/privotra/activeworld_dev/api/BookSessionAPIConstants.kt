/*
 * Holds one companion-object string constant, USER_ID, whose value is "user_id".
 */
package com.privotra.activeworld_dev.api

class BookSessionAPIConstants {
    companion object {
        val USER_ID = "user_id"
    }
}
