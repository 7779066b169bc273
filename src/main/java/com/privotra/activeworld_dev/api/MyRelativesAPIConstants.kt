/*
 * Shared JSON key names for relative requests, used with StudentListAPIConstants.
 */
package com.privotra.activeworld_dev.api

class MyRelativesAPIConstants {
    companion object {
        val USER_ID = "user_id"
        val IS_ACTIVE = "is_active"
    }
}
