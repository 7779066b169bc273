/*
 * Records one workout session with its date, times, totals and optional plan; unlike the other
 * models it does not implement Serializable.
 */
package com.privotra.activeworld_dev.models

import java.util.Date

class WorkoutLog {
    var id: Int = 0
    var date: Date? = null
    var dateStr: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var studentId: Int = 0
    var plan: WorkoutPlan? = null
    var totalWeight: Int = 0
    var totalReps: Int = 0
    var durationInSecs: Int = 0

    val durationInMins: Int
        get() = Math.round(durationInSecs.toFloat() / 60)
}
