/*
 * Holds the state of the makeup class list screen: the students, the makeup details per absent
 * class, the selected indexes and shared date formatters. getClassDateText turns a yyyy-MM-dd
 * class date into a three-line label, and getSelectedMakeupClassListDetail reads the detail at the
 * selected absent class index.
 */
package com.privotra.activeworld_dev

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.MakeupClassListDetail
import com.privotra.activeworld_dev.models.Student

import java.text.SimpleDateFormat

class BookingMakeupClassListViewModel(var activity: AppCompatActivity) {
    @SuppressLint("SimpleDateFormat")
    val dateFormater = SimpleDateFormat("yyyy-MM-dd")
    @SuppressLint("SimpleDateFormat")
    val headerFormater = SimpleDateFormat("dd MMM yyyy")
    @SuppressLint("SimpleDateFormat")
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")

    var isFromDashboard = false // Flag to check from dashboard..
    var studentId: Int = 0
    var absentClassIdFromSchedule: Int = 0

    val students = ArrayList<Student>()
    var makeupClassListDetails = ArrayList<MakeupClassListDetail>()
    var selectedStudentIndex: Int = 0
    var selectedAbsentClassIndex: Int = 0

    fun getClassDateText(classInstance: ClassInstance): String {
        // parse throws a ParseException when dateString is not in yyyy-MM-dd form.
        val date = this.dateFormater.parse(classInstance.dateString)
        return this.classDateFormater.format(date)
    }

    fun getSelectedMakeupClassListDetail(): MakeupClassListDetail? {
        // Gives null instead of throwing when the index is out of range, such as index 0 on an
        // empty list.
        return makeupClassListDetails.getOrNull(selectedAbsentClassIndex)
    }
}
