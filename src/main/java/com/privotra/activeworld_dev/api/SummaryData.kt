/*
 * Holds six lists of payment and fee summary records, each starting empty, and three amount
 * totals. It is a mutable container with no logic of its own: every property is a public var, so
 * callers can replace a list or edit it in place.
 */
package com.privotra.activeworld_dev.api

import com.privotra.activeworld_dev.models.CustomerPaySummary
import com.privotra.activeworld_dev.models.JoiningFeeSummary
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.models.StudentEnrolmentFee
import com.privotra.activeworld_dev.models.StudentUpfrontSummary

class SummaryData {
    var customerPaySummaries: ArrayList<CustomerPaySummary> = ArrayList()
    var enrolmentFeeSummaries: ArrayList<StudentEnrolmentFee> = ArrayList()
    var upfrontStudentSummaries: ArrayList<StudentUpfrontSummary> = ArrayList()
    var studentDirectDebitSummaries: ArrayList<StudentDirectDebitSummary> = ArrayList()
    var membershipSummaries: ArrayList<MembershipSummary> = ArrayList()
    var joiningFeeSummaries: ArrayList<JoiningFeeSummary> = ArrayList()

    /**
     * All three amounts start at 0.0, and nothing here keeps them in step with each other or with
     * the lists.
     */
    var totalAmount: Double = 0.0
    var nonRecurringAmount: Double = 0.0
    var recurringAmount: Double = 0.0
}
