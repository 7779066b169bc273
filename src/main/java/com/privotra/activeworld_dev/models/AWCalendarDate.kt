/*
 * Holds one calendar day as display strings: weekday, day of month, a short month name made from a
 * 0-based month index, and the year, plus a position value.
 */
package com.privotra.activeworld_dev.models

import java.text.SimpleDateFormat
import java.util.Calendar

class AWCalendarDate {
    //dady of week

    var day: String = ""
    //day of the month
    var date: String = ""

    var month: String = ""

    var year: String = ""

    var pos: Int = 0

    constructor()

    constructor(day: String, date: String, month: String, year: String, pos: Int) {
        this.month = ""
        this.year = ""
        this.day = day
        this.date = date
        this.month = getMonthStr(month)
        this.year = year
        this.pos = pos

    }

    // month as 0-11 not 1-12
    fun getMonthStr(month: String): String {
        // The day is set to 1 before the month so that the current day cannot roll over. For
        // example, on the 31st, setting month 1 (February) would otherwise give March.
        val cal = Calendar.getInstance()
        val monthDate = SimpleDateFormat("MMM")
        cal.set(Calendar.DAY_OF_MONTH, 1)
        // toInt throws NumberFormatException for non-numeric input, and 5 is formatted as June's
        // short name in the default locale.
        cal.set(Calendar.MONTH, month.toInt())
        return monthDate.format(cal.time)
    }
}
