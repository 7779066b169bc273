/*
 * Holds the state behind a class-schedule screen. loadData stores the upcoming and past class
 * lists and reads the end-of-booking flag from the activity's intent, then filterClasses copies
 * one list into filteredSessions according to isOldClassesShown. After the flag is toggled,
 * filterClasses must be called again; the button text follows the same flag.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassInstance
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

class MyScheduleViewModel (var activity: AppCompatActivity){

    var isEndOfBooking : Boolean = false
    var isOldClassesShown: Boolean = false
    var userType : Int = 0
    val dateFormater = SimpleDateFormat ("yyyy-MM-dd")
    val headerFormater = SimpleDateFormat("dd MMM yyyy")
    /**
     * Formats a date as three lines: weekday, day of month and month abbreviation.
     */
    val classDateFormater = SimpleDateFormat ("EEE\ndd\nMMM")

    // data
    var newSessions = ArrayList<ClassInstance>()
    var oldSessions = ArrayList<ClassInstance>()
    /**
     * Never reassigned here, only cleared and refilled, so anything holding this list instance
     * sees every refresh.
     */
    var filteredSessions = ArrayList<ClassInstance>()
    var fromSidebar: Boolean = true

    fun loadData(newSessions : ArrayList<ClassInstance>, oldSessions : ArrayList<ClassInstance>) {

        isEndOfBooking = activity.intent.getBooleanExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, false)

        this.newSessions = newSessions
        this.oldSessions = oldSessions
        this.filterClasses()

    }

    fun filterClasses() {
        // Cleared first so that repeated calls replace the rows instead of appending duplicates.
        filteredSessions.clear()
        if (isOldClassesShown) {
            filteredSessions.addAll(oldSessions)
        } else {
            filteredSessions.addAll(newSessions)
        }
    }

    fun getClassDateText(classInstance: ClassInstance) : String {
        // The ParsePosition overload returns null instead of throwing on text that does not start
        // with yyyy-MM-dd, and then the raw string is shown unchanged.
        val date: Date = dateFormater.parse(classInstance.dateString, ParsePosition(0)) ?: return classInstance.dateString
        return classDateFormater.format(date)
    }

    fun getRightButtonText(): String {
        var rightButtonText = ""

        if (this.isOldClassesShown) {
            rightButtonText = activity.resources.getString(R.string.hide_old_classes)
        } else {
            rightButtonText = activity.resources.getString(R.string.show_old_classes)
        }

        return rightButtonText
    }
}
