/*
 * Holds payment totals and per-category summary lists for one calculation. Every field starts at
 * zero or an empty list, so a reader never meets null unless one is assigned.
 */
package com.privotra.primelane.api

import com.privotra.primelane.models.CustomerPaySummary
import com.privotra.primelane.models.JoiningFeeSummary
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.models.StudentEnrolmentFee
import com.privotra.primelane.models.StudentUpfrontSummary

class SummaryData {
    var nonRecurringAmount = 0.0
    var recurringAmount = 0.0
    /**
     * totalAmount is a separate field; nothing in this class derives it from the recurring and
     * non-recurring amounts, so whoever fills this object must keep them consistent.
     */
    var totalAmount = 0.0
    /**
     * The lists are var ArrayLists, so callers may either append to them or replace them whole.
     */
    var customerPaySummaries: ArrayList<CustomerPaySummary> = ArrayList()
    var enrolmentFeeSummaries: ArrayList<StudentEnrolmentFee> = ArrayList()
    var upfrontStudentSummaries: ArrayList<StudentUpfrontSummary> = ArrayList()
    var studentDirectDebitSummaries: ArrayList<StudentDirectDebitSummary> = ArrayList()
    var membershipSummaries: ArrayList<MembershipSummary> = ArrayList()
    var joiningFeeSummaries: ArrayList<JoiningFeeSummary> = ArrayList()
}
