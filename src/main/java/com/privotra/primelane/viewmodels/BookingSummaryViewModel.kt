/*
 * Holds the data behind a booking summary screen, split by payment frequency and by direct-debit
 * or upfront payment for classes and memberships. loadData sorts customer and student direct-debit
 * summaries by frequency into the weekly, one-off and annual fields. The remaining totals and
 * lists are public and filled from outside this class. The helper methods turn summaries into
 * display text, such as an installment amount, a weekday name or a bulleted facility list.
 */
package com.privotra.primelane.viewmodels

import android.content.Context
import com.privotra.primelane.api.DirectDebitSummaryAPIConstants
import com.privotra.primelane.models.CustomerDirectDebitSummary
import com.privotra.primelane.models.CustomerPaySummary
import com.privotra.primelane.models.JoiningFeeSummary
import com.privotra.primelane.models.MembershipFacility
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.models.StudentEnrolmentFee
import com.privotra.primelane.models.StudentUpfrontSummary
import com.privotra.primelane.utils.DateUtils

/**
 * The context is only stored, and no method here uses it.
 */
class BookingSummaryViewModel(context: Context){

    /**
     * Null when no customer summary has the weekly frequency, and likewise for one-off below.
     */
    var weeklyCustomerDebitSummary : CustomerDirectDebitSummary? = null
    var oneOffCustomerDebitSummary : CustomerDirectDebitSummary? = null

    /**
     * These lists are appended to by loadData and never cleared here.
     */
    val weeklyStudentDebitSummaries = ArrayList<StudentDirectDebitSummary>()
    val annuallyStudentDebitSummaries = ArrayList<StudentDirectDebitSummary>()
    val oneOffStudentDebitSummaries = ArrayList<StudentDirectDebitSummary>()

    val customerPaySummaries = ArrayList<CustomerPaySummary>()
    var ddClassTotalWeekly = 0.0
    var ddClassRecurringAmount = 0.0
    var ddClassNonRecurringAmount = 0.0
    val ddClassSummaries = ArrayList<StudentDirectDebitSummary>()
    val ddClassStudentEnrolmentFees = ArrayList<StudentEnrolmentFee>()

    var ufClassTotalAmount = 0.0
    var ufClassRecurringAmount = 0.0
    var ufClassNonRecurringAmount = 0.0
    val ufClassSummaries = ArrayList<StudentUpfrontSummary>()
    val ufClassStudentEnrolmentFees = ArrayList<StudentEnrolmentFee>()

    var ddMembershipTotalAmount = 0.0
    var ddMembershipRecurringAmount = 0.0
    var ddMembershipNonRecurringAmount = 0.0
    val ddMembershipSummaries = ArrayList<MembershipSummary>()

    var ufMembershipTotalAmount = 0.0
    var ufMembershipRecurringAmount = 0.0
    var ufMembershipNonRecurringAmount = 0.0
    val ufMembershipSummaries = ArrayList<MembershipSummary>()

    var joiningFeeTotalAmount = 0.0
    val joiningFeeSummaries = ArrayList<JoiningFeeSummary>()

    var context : Context = context

    /**
     * find keeps only the first customer summary of each frequency. The student lists are appended
     * to rather than replaced, so a second call adds every match again. Summaries with any other
     * frequency are dropped.
     */
    fun loadData(customerDebitSummaries: ArrayList<CustomerDirectDebitSummary>, studentDebitSummaries: ArrayList<StudentDirectDebitSummary>){

        weeklyCustomerDebitSummary = customerDebitSummaries.find { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_WEEKLY }
        oneOffCustomerDebitSummary = customerDebitSummaries.find { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_ONE_OFF }

        weeklyStudentDebitSummaries.addAll(studentDebitSummaries.filter { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_WEEKLY })
        oneOffStudentDebitSummaries.addAll(studentDebitSummaries.filter { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_ONE_OFF })
        annuallyStudentDebitSummaries.addAll(studentDebitSummaries.filter { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_ANNUALLY })

    }

    // region == CLASS ==
    fun getDebitClassWeeklyAmountText(): String {

        // Matches the exact strings "DirectDebit" and "Class" and takes the first match.
        val debitClassCustomerPaySummary = customerPaySummaries.find { it.paymentOption == "DirectDebit" && it.forWhat == "Class" }

        // The installment is inserted after a dollar sign with no rounding. The method returns
        // "$0.00" when there is no match or no installment.
        return debitClassCustomerPaySummary?.installment?.let { "$$it" } ?: "$0.00"
    }

    fun getClassDay(studentSummaries: ArrayList<StudentDirectDebitSummary>, index: Int) : String {

        // classDay is used directly as the index into the days of the week
        val day = studentSummaries[index].classDay

        // getOrNull turns an out-of-range day into an empty string. A bad index into
        // studentSummaries still throws.
        return DateUtils.getDaysOfWeek().getOrNull(day) ?: ""

    }

    /**
     * For facilities named "Pool" and "Gym" this returns " • Pool\n • Gym". An empty list gives
     * "".
     */
    fun getFacilityText(facilities: List<MembershipFacility>): String {
        var fac = ""

        for (i in facilities.indices) {
            if (i > 0) fac += "\n"
            fac += " \u2022 " + facilities[i].name
        }

        return fac
    }

    fun getUpFrontClassDay(studentSummaries: ArrayList<StudentUpfrontSummary>, index: Int) : String {

        // classDay is one-based here
        val day = studentSummaries[index].classDay

        // Day 1 maps to the first entry. Day 0 asks for index -1, which gives "".
        return DateUtils.getDaysOfWeek().getOrNull(day - 1) ?: ""

    }

    fun getClassEnrollFeeDay(studentEnrolFeeSummaries: ArrayList<StudentEnrolmentFee>, index: Int) : String {

        val day = studentEnrolFeeSummaries[index].classDay

        // This uses the same one-based mapping as getUpFrontClassDay.
        return DateUtils.getDaysOfWeek().getOrNull(day - 1) ?: ""

    }

    // endregion

    fun getWeeklyStudentDebitSummaryCount(): Int {
        // The count reflects every loadData call so far, because the list only grows.
        return weeklyStudentDebitSummaries.size
    }

    fun getOneOffStudentDebitSummaryCount(): Int {
        return oneOffStudentDebitSummaries.size
    }

}
