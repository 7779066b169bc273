/*
 * Mutable record of one direct-debit entry for a customer, with flags, instalment, frequency and
 * string timestamps; unlike CustomerBillingDetails it is not Serializable.
 */
package com.privotra.activeworld_dev.models

class CustomerDirectDebitSummary {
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
