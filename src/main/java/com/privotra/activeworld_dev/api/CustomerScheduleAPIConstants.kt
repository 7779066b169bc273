/*
 * Holds a single string constant on a companion object, readable without an instance.
 */
package com.privotra.activeworld_dev.api

class CustomerScheduleAPIConstants {
    companion object {
        val ALL_STUDENT = "all_students"
    }
}
