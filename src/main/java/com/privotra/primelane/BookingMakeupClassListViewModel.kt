/*
 * Holds state for the make-up class list screen: the students, the make-up details for each absent
 * class, the current selection indices, and shared date formatters used to turn yyyy-MM-dd strings
 * into display text.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.MakeupClassListDetail
import com.privotra.primelane.models.Student
import java.text.SimpleDateFormat
import java.util.ArrayList

class BookingMakeupClassListViewModel(var activity: AppCompatActivity) {
    val dateFormater = SimpleDateFormat("yyyy-MM-dd")
    val headerFormater = SimpleDateFormat("dd MMM yyyy")
    /**
     * The embedded newlines produce a three-line label: abbreviated weekday, two-digit day,
     * abbreviated month.
     */
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")
    val students = ArrayList<Student>()
    var makeupClassListDetails = ArrayList<MakeupClassListDetail>()
    var selectedStudentIndex: Int = 0
    var selectedAbsentClassIndex: Int = 0
    var studentId: Int = 0
    var absentClassIdFromSchedule: Int = 0
    var isFromDashboard: Boolean = false
    fun getClassDateText(classInstance: ClassInstance): String {
        val date = dateFormater.parse(classInstance.dateString)
        return classDateFormater.format(date)
    }
    /**
     * Returns null instead of throwing when the index is past the end, including when the list is
     * empty.
     */
    fun getSelectedMakeupClassListDetail(): MakeupClassListDetail? {
        return makeupClassListDetails.getOrNull(selectedAbsentClassIndex)
    }
}
