/*
 * Holds JSON key names; three of them match fields read from schedule entries.
 */
package com.privotra.activeworld_dev.api

class InstructorScheduleAPIConstants {
    companion object {
        val NAME = "name"
        val FROM_TIME = "start_time"
        val TO_TIME = "end_time"
        val DATE = "date"
    }
}
