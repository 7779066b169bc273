/*
 * Holds one shared string constant, "all_students", in a companion object.
 */
package com.privotra.primelane.api

class ManageBookingsAPIConstants {
    companion object {
        val ALL_STUDENT = "all_students"
    }
}
