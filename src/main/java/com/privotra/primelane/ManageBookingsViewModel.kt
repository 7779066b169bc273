/*
 * Holds the booking data for a manage-bookings screen and flattens it into one display list.
 * loadData stores the three lists and rebuilds items in place, so items stays empty until it is
 * called.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassSuspensionReason
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import java.text.SimpleDateFormat

class ManageBookingsViewModel(var activity: AppCompatActivity) {

    var userType: Int = 0
    var fromSidebar: Boolean = true
    val dateFormater = SimpleDateFormat("yyyy-MM-dd")
    val headerFormater = SimpleDateFormat("dd MMM yyyy")
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")

    var classBookings : ArrayList<StudentDirectDebitSummary> = ArrayList()
    var membershipBookings : ArrayList<MembershipSummary> = ArrayList()
    var suspensionReasons : ArrayList<ClassSuspensionReason> = ArrayList()

    /**
     * String entries are section headers and the other entries are records. For example, 2 class
     * bookings and 1 membership give 5 entries, and both headers appear even when their lists are
     * empty.
     */
    val items :ArrayList<Any> = ArrayList()

    fun loadData(classBookings : ArrayList<StudentDirectDebitSummary>,
                 membershipBookings : ArrayList<MembershipSummary>,
                 suspensionReasons : ArrayList<ClassSuspensionReason>){

        this.classBookings = classBookings
        this.membershipBookings = membershipBookings
        this.suspensionReasons = suspensionReasons

        items.clear()
        items.add("Class Details")
        items.addAll(classBookings)
        items.add("Membership Details")
        items.addAll(membershipBookings)
    }
    /**
     * Parses dateString as yyyy-MM-dd and returns weekday, day and month on three lines; any other
     * format makes parse throw ParseException.
     */
    fun getClassDateText(classInstance: ClassInstance): String{
        val date = dateFormater.parse(classInstance.dateString)
        return "${classDateFormater.format(date)}"
    }
}
