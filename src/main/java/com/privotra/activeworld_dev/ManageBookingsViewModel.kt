/*
 * Holds booking data for a bookings screen and flattens it into one list that mixes section titles
 * and booking rows. loadData must run before items is read. getClassDateText turns a class's
 * stored date string into a stacked three-line label.
 */
package com.privotra.activeworld_dev

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassSuspensionReason
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

class ManageBookingsViewModel(var activity: AppCompatActivity) {

    var userType: Int = 0
    val dateFormater = SimpleDateFormat("yyyy-MM-dd")
    val headerFormater = SimpleDateFormat("dd MMM yyyy")
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")

    var classBookings = ArrayList<StudentDirectDebitSummary>()
    var membershipBookings = ArrayList<MembershipSummary>()
    var suspensionReasons = ArrayList<ClassSuspensionReason>()

    /**
     * Mixed list in which the String entries are section headers and all other entries are booking
     * summaries.
     */
    val items = ArrayList<Any>()

    var fromSidebar = true

    fun loadData(classBookings: ArrayList<StudentDirectDebitSummary>, membershipBookings: ArrayList<MembershipSummary>, suspensionReasons: ArrayList<ClassSuspensionReason>) {
        this.classBookings = classBookings
        this.membershipBookings = membershipBookings
        this.suspensionReasons = suspensionReasons

        // Cleared first so each load replaces the previous contents instead of appending to them.
        // With both lists empty, it still holds the two header strings.
        items.clear()
        items.add("Class Details")
        items.addAll(classBookings)
        items.add("Membership Details")
        items.addAll(membershipBookings)

    }

    @Throws(ParseException::class)
    fun getClassDateText(classInstance: ClassInstance) : String {
        // dateString must match yyyy-MM-dd or parse throws ParseException. The result has weekday,
        // day and month on separate lines, using the default locale.
        var classDate = dateFormater.parse(classInstance.dateString)
        var classDateText = classDateFormater.format(classDate)
        return classDateText
    }
}
