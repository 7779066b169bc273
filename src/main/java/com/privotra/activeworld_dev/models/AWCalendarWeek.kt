/*
 * Tracks a date that starts `start` days from today, which may be negative. It exposes that date's
 * day of month, 0-based month, year, day-of-week number and short weekday name. Each move
 * recomputes all of them through setThis.
 */
package com.privotra.activeworld_dev.models

import java.text.SimpleDateFormat
import java.util.Calendar

class AWCalendarWeek {
    constructor(start: Int) {
        //Offset today by start days
        calendar = Calendar.getInstance()
        calendar?.add(Calendar.DATE, start)
        setThis()
    }

    //startDay = first days date
    var startDay = 0
    var currentMonth = 0
    var currentYear = 0
    var dayOfWeek = 0
    var dayofWeekString = ""
    val dateFormat = SimpleDateFormat("E")
    var calendar: Calendar? = null

    /**
     * The fields are snapshots of calendar, so this must run after every change to it.
     */
    private fun setThis() {
        startDay = calendar!![Calendar.DAY_OF_MONTH]
        currentMonth = calendar!![Calendar.MONTH]
        currentYear = calendar!![Calendar.YEAR]
        dayOfWeek = calendar!![Calendar.DAY_OF_WEEK]
        dayofWeekString = dateFormat.format(calendar!!.time)
    }

    /**
     * add carries over into month and year, e.g. Jan 30 plus 3 gives Feb 2 with currentMonth 1.
     */
    fun getNextWeekDay(nxt: Int) {
        calendar!!.add(Calendar.DATE, nxt)
        setThis()
    }
}
