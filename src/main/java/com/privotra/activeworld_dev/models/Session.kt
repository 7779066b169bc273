/*
 * Models one session with its name, centre, start and end times, date and home activities,
 * serialized with a fixed version id. loadActivities replaces the activity list and fills the
 * centre address and instructor with fixed sample values. duration works out minutes from the two
 * time strings.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class Session(
    var name: String,
    var centerName: String,
    fromTime: String,
    toTime: String,
    date: Date,

) : Serializable {
    var fromTime: String
    var toTime: String
    var centerAddress: String = ""
    var instructorName: String = ""
    var studentName: String = "Child 1"
    var date: Date?
    var homeActivities: ArrayList<HomeActivity> = ArrayList<HomeActivity>()

    init {
        this.fromTime = fromTime
        this.toTime = toTime
        this.date = date
    }

    override fun toString(): String {
        return name
    }

    fun loadActivities() {

        // Clearing first keeps repeated calls from adding the four entries again.
        homeActivities.clear()
        homeActivities.add(HomeActivity("Kick legs from hips", "10:00"))
        homeActivities.add(HomeActivity("Face in, move forward", "12:00"))
        homeActivities.add(HomeActivity("10m Swim freestyle", "14:00"))
        homeActivities.add(HomeActivity("Rest", "16:00"))
        centerAddress = "1 Sample Street, Springfield, 0000"
        instructorName = "Mr. Ethan Hunt"
    }

    // Length of the session in minutes
    val duration: Long
        get() {
            // HH is the hour in 24-hour format (0-23)
            val format = SimpleDateFormat("HH:mm")
            val d1 = format.parse(fromTime)
            val d2 = format.parse(toTime)
            // Both times parse onto the same day, so 09:00 to 09:45 gives 2,700,000 ms, which the
            // next line turns into 45.
            val diff = d2.time - d1.time
            return diff / 1000 / 60
        }

    companion object {
        const val serialVersionUID = 42675L
    }
}
