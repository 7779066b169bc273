/*
 * Mutable pay-summary record whose fields match CustomerDirectDebitSummary one for one, yet as a
 * separate type one cannot be passed where the other is expected.
 */
package com.privotra.activeworld_dev.models

class CustomerPaySummary {
    var id: Int = -1
    var customerId: Int = -1
    var isActive: Boolean = false
    var description: String = ""
    var installment: String = ""
    var paymentFrequency: String = ""
    var isAccepted: Boolean = false
    var paymentOption: String = ""
    var forWhat: String = ""
    var accountReferenceNumber: String = ""
    var createdAt: String = ""
    var updatedAt: String = ""




}
