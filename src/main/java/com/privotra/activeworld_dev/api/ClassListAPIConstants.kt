/*
 * JSON key names read from the classes reply. Constant names do not always match the key, e.g.
 * IS_ALREADY_BOOKED reads "already_booked".
 */
package com.privotra.activeworld_dev.api

class ClassListAPIConstants {
    companion object {
        val CLASSES = "classes"
        val PROGRAM = "program"
        val CENTRE = "centre"
        val LEVEL = "level"
        val DATE_OF_THE_WEEK = "dotw"
        val START_DATE = "start_date"
        val START_TIME = "start_time"
        val END_TIME = "end_time"
        val SPOTS_LEFT = "spots_left"
        val ID = "id"
        val IS_DELETED = "is_deleted"
        val IS_DRAFT = "is_draft"
        val IS_ALREADY_BOOKED = "already_booked"
        /**
         * The parser treats this value as minutes and stores it in durationInMinute.
         */
        val DURATION_IN_MINUTE = "duration"

        val STAFF_CLASS = "staff_class"
        val NAME = "name"
        val STAFF_PRIVATE_NAME = "staff_private_name"
    }
}
