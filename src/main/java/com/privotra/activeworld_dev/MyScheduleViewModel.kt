/*
 * Holds a schedule screen's state: upcoming and past class lists, plus filteredSessions, which
 * mirrors one of them according to isOldClassesShown. loadData stores both lists (past ones
 * reversed), reads the end-of-booking flag from the activity's intent and then filters. After
 * changing isOldClassesShown, call filterClasses again; rightButtonText is the only part that
 * follows the flag without that.
 */
package com.privotra.activeworld_dev

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.parseOrNull
import com.privotra.primelane.R
import java.text.SimpleDateFormat

class MyScheduleViewModel(var activity: AppCompatActivity) {

    /**
     * SimpleDateFormat instances are not thread-safe, and these are shared by every call, so they
     * must be used from one thread.
     */
    val dateFormater = SimpleDateFormat("yyyy-MM-dd")
    val headerFormater = SimpleDateFormat("dd MMM yyyy")
    /**
     * Formats as three lines: weekday abbreviation, two-digit day, then month abbreviation.
     */
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")

    var fromSidebar = true
    var userType = 0
    var isEndOfBooking = false
    var isOldClassesShown = false

    var newSessions = ArrayList<ClassInstance>()
    var oldSessions = ArrayList<ClassInstance>()
    var filteredSessions = ArrayList<ClassInstance>()

    fun loadData(newSessions: ArrayList<ClassInstance>?, oldSessions: ArrayList<ClassInstance>?) {
        isEndOfBooking = activity.intent.getBooleanExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, false)

        this.newSessions = newSessions ?: ArrayList()
        // Makes a reversed copy, so past classes appear in the opposite order to the one passed
        // in; null becomes an empty list.
        this.oldSessions = ArrayList(oldSessions.orEmpty().reversed())

        filterClasses()
    }

    // Utility Methods - Filter classes
    fun filterClasses() {
        // filteredSessions is cleared and refilled in place, never reassigned.
        filteredSessions.clear()

        if (isOldClassesShown)
            filteredSessions.addAll(oldSessions)
        else
            filteredSessions.addAll(newSessions)
    }

    fun getClassDateText(classInstance: ClassInstance): String {
        val date = dateFormater.parseOrNull(classInstance.dateString)
        // Falls back to the raw dateString when it does not match yyyy-MM-dd.
        return if (date != null) classDateFormater.format(date) else classInstance.dateString
    }

    /**
     * Names the action the button will perform: "hide" while old classes are shown, "show"
     * otherwise.
     */
    val rightButtonText: String
        get() {
        return if (isOldClassesShown) activity.resources.getString(R.string.hide_old_classes) else activity.resources.getString(R.string.show_old_classes)
    }
}
