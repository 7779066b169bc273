/*
 * Holds the data for a booking summary screen: customer and student direct-debit summaries split
 * by payment frequency, plus lists and totals for direct-debit and up-front classes, memberships
 * and joining fees. loadData sorts the incoming customer and student summaries into the frequency
 * fields. The other methods turn stored values into display text: an amount, day names and a
 * bulleted facility list. The amount and total fields are public vars that are only set from
 * outside, since nothing here computes them.
 */
package com.privotra.activeworld_dev.viewmodels

import android.content.Context

import com.privotra.activeworld_dev.api.DirectDebitSummaryAPIConstants
import com.privotra.activeworld_dev.models.CustomerDirectDebitSummary
import com.privotra.activeworld_dev.models.CustomerPaySummary
import com.privotra.activeworld_dev.models.JoiningFeeSummary
import com.privotra.activeworld_dev.models.MembershipFacility
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.models.StudentEnrolmentFee
import com.privotra.activeworld_dev.models.StudentUpfrontSummary
import com.privotra.activeworld_dev.utils.DateUtils

class BookingSummaryViewModel(var context: Context) {
    /**
     * Not filled by this class; getDebitClassWeeklyAmountText searches it for the entry with
     * paymentOption "DirectDebit" and forWhat "Class".
     */
    val customerPaySummaries: ArrayList<CustomerPaySummary> = ArrayList()

    // Direct Debit
    var weeklyCustomerDebitSummary: CustomerDirectDebitSummary? = null
    var oneOffCustomerDebitSummary: CustomerDirectDebitSummary? = null

    /**
     * Filled by loadData by paymentFrequency; entries are appended, never cleared, so each
     * loadData call adds to what is already held.
     */
    val weeklyStudentDebitSummaries: ArrayList<StudentDirectDebitSummary> = ArrayList()
    val annuallyStudentDebitSummaries: ArrayList<StudentDirectDebitSummary> = ArrayList()
    val oneOffStudentDebitSummaries: ArrayList<StudentDirectDebitSummary> = ArrayList()

    // Direct Debit Classes
    val ddClassSummaries: ArrayList<StudentDirectDebitSummary> = ArrayList()
    val ddClassStudentEnrolmentFees: ArrayList<StudentEnrolmentFee> = ArrayList()
    var ddClassRecurringAmount: Double = 0.0
    var ddClassNonRecurringAmount: Double = 0.0
    var ddClassTotalWeekly: Double = 0.0

    // Up-Front Classes
    val ufClassSummaries: ArrayList<StudentUpfrontSummary> = ArrayList()
    val ufClassStudentEnrolmentFees:  ArrayList<StudentEnrolmentFee> = ArrayList()
    var ufClassRecurringAmount: Double = 0.0
    var ufClassNonRecurringAmount: Double = 0.0
    var ufClassTotalAmount: Double = 0.0

    // Direct Debit Memberships
    val ddMembershipSummaries: ArrayList<MembershipSummary> = ArrayList()
    var ddMembershipRecurringAmount: Double = 0.0
    var ddMembershipNonRecurringAmount: Double = 0.0
    var ddMembershipTotalAmount: Double = 0.0

    // Up-Front Memberships
    val ufMembershipSummaries: ArrayList<MembershipSummary> = ArrayList()
    var ufMembershipRecurringAmount: Double = 0.0
    var ufMembershipNonRecurringAmount: Double = 0.0
    var ufMembershipTotalAmount: Double = 0.0

    // Joining Fees
    val joiningFeeSummaries: ArrayList<JoiningFeeSummary> = ArrayList()
    var joiningFeeTotalAmount: Double = 0.0

    /**
     * Recomputed from the list on every read, so it reflects entries added by later loadData
     * calls.
     */
    val weeklyStudentDebitSummaryCount: Int
        get() = weeklyStudentDebitSummaries.count()

    val oneOffStudentDebitSummaryCount: Int
        get() = oneOffStudentDebitSummaries.count()

    // Public Functions
    fun loadData(customerDebitSummaries: ArrayList<CustomerDirectDebitSummary>, studentDebitSummaries: ArrayList<StudentDirectDebitSummary>) {
        // Customer Direct Debit Summary
        this.weeklyCustomerDebitSummary = customerDebitSummaries.firstOrNull { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_WEEKLY }
        // firstOrNull keeps only the first matching entry, and sets null when none matches,
        // replacing any earlier value.
        this.oneOffCustomerDebitSummary = customerDebitSummaries.firstOrNull { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_ONE_OFF }

        // Student Direct Debit Summary
        this.weeklyStudentDebitSummaries.addAll(studentDebitSummaries.filter { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_WEEKLY })
        this.oneOffStudentDebitSummaries.addAll(studentDebitSummaries.filter { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_ONE_OFF })
        // Student entries whose frequency is none of weekly, one-off or annually are not stored in
        // any list.
        this.annuallyStudentDebitSummaries.addAll(studentDebitSummaries.filter { it.paymentFrequency == DirectDebitSummaryAPIConstants.PAYMENT_FREQUENCY_ANNUALLY })
    }

    fun getDebitClassWeeklyAmountText(): String {
        // If several entries match, the first wins; with no match or a null installment the text
        // is "$0.00".
        val summary = customerPaySummaries.firstOrNull { it.paymentOption == "DirectDebit" && it.forWhat == "Class"}
        return "$" + (summary?.installment?:"0.00")
    }
    
    fun getClassDay(studentSummaries: ArrayList<StudentDirectDebitSummary>, index: Int): String {
        // Throws if index is outside the list; classDay indexes daysOfWeek directly, so 0 gives
        // its first entry, and a day outside its range gives an empty string.
        val classDay = studentSummaries.get(index).classDay
        return DateUtils.daysOfWeek.getOrNull(classDay)?:""
    }

    fun getFacilityText(facilities: List<MembershipFacility>): String {
        // Example: facilities named Gym and Pool give " • Gym\n • Pool"; an empty list gives an
        // empty string.
        val data = facilities.mapIndexed { index, item ->
            var result = ""
            if (index > 0) {
                result += "\n"
            }
            result += " \u2022 " + item.name
            result
        }.joinToString("")
        return data
    }

    fun getUpFrontClassDay(studentSummaries: ArrayList<StudentUpfrontSummary>, index: Int): String {
        val classDay = studentSummaries.get(index).classDay
        // Subtracts one, so classDay 1 gives the first daysOfWeek entry; 0 or a day past the end
        // gives an empty string.
        return DateUtils.daysOfWeek.getOrNull(classDay - 1)?:""
    }

    fun getClassEnrollFeeDay(studentEnrolFeeSummaries: ArrayList<StudentEnrolmentFee>, index: Int): String {
        val classDay = studentEnrolFeeSummaries.get(index).classDay
        // Uses the same 1-based day mapping as getUpFrontClassDay, and throws likewise for an
        // index outside the list.
        return DateUtils.daysOfWeek.getOrNull(classDay - 1)?:""
    }
}
