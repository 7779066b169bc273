/*
 * Holds snake_case key strings for student, centre, program, level and class header IDs, the same
 * keys bookingConfirm writes literally.
 */
package com.privotra.activeworld_dev.api

class BookingClassInfoAPIConstants {
    companion object {
        val STUDENT_ID = "student_id"
        val CENTRE_ID = "centre_id"
        val PROGRAM_ID = "program_id"
        val LEVEL_ID = "level_id"
        val CLASS_HEADER_ID = "class_header_id"
    }

}
