/*
 * Extension helpers that move a Date back to the start of its day, hour or half hour, and shift
 * dates by calendar fields. The truncating helpers format the date without its smaller fields and
 * parse the text back, both in the default time zone. The half-hour helper builds on the hour
 * helper and on dateByAddingSeconds.
 */
package com.privotra.activeworld_dev.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun Date.toCalendar(): Calendar {
    return Calendar.getInstance().also { it.time = this }
}

/**
 * Returns local midnight of the same day, or null if parsing the rebuilt string throws.
 */
fun Date.startOfDay(): Date? {
    val dateFormat = SimpleDateFormat("dd-MM-yyyy")
    val dateString = dateFormat.format(this) + " 00:00:00"
    val destinationFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
    return try {
        destinationFormat.parse(dateString)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Date.startOfHour(): Date? {
    val dateFormat = SimpleDateFormat("dd-MM-yyyy HH")
    val dateString = dateFormat.format(this) + ":00:00"
    val destinationFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
    return try {
        destinationFormat.parse(dateString)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Date.startOfHalfHour(): Date? {
    val hourDate = this.startOfHour() ?: return null
    // 30 * 60 * 1000 is 1,800,000 ms, so 10:47 gives 10:30 and 10:12 gives 10:00; hourDate already
    // has its seconds and milliseconds dropped.
    return if (this.time - hourDate.time < 30 * 60 * 1000) {
        hourDate
    } else {
        hourDate.dateByAddingSeconds(30 * 60)
    }
}

fun Date.dateByAddingHours(value: Int): Date {
    return dateByAdding(Calendar.HOUR_OF_DAY, value)
}

fun Date.dateByAddingSeconds(value: Int): Date {
    return dateByAdding(Calendar.SECOND, value)
}

fun Date.dateByAdding(field: Int, value: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, value)
    return calendar.time
}

fun DateFormat.parseOrNull(dateString: String): Date? {
    return try {
        this.parse(dateString)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
