/*
 * Exposes the string "all_students" as a shared constant through a companion object.
 */
package com.privotra.activeworld_dev.api

class ManageBookingsAPIConstants {
    companion object {
        val ALL_STUDENT = "all_students"
    }
}
