/*
 * Holds one customer's billing record in mutable fields covering identity, account status, payment
 * account, one-off and recurring schedules, and address. Every property has a non-null default, so
 * an instance can start empty and be filled field by field.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CustomerBillingDetails : Serializable {
    var id: Int = -1
    var customerId: Int = -1
    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var title: String = ""
    var isCancelled: Boolean = false
    var isSuspended: Boolean = false
    var gender: String = ""
    var dateOfBirthString: String = ""
    var term: String = ""
    var termType: String = ""
    var accountCode: String = ""
    var accountNotes: String = ""
    var externalAccountReferenceNo: Int = -1
    var fixedTerm: String = ""
    var accountCountry: String = ""
    /**
     * Unlike the other Int fields, which start at -1, this one starts at 0.
     */
    var dsOverdueStatus: Int = 0
    /**
     * Amounts, dates and schedule values are kept as raw strings, and nothing here parses or
     * checks them.
     */
    var fixTotalValue: String = ""
    var accountNo: String = ""
    var bsb: String = ""
    var expiryDate: String = ""
    var accountHolder: String = ""
    var accountType: String = ""
    var creditCardType: String = ""
    var debitValue: String = ""
    var payrixCardToken: String = ""
    var initialOneOffScheduleStartDate: String = ""
    var initialOneOffScheduleInstalment: String = ""
    var initialOneOffScheduleDescription: String = ""
    var recurringScheduleStartDate: String = ""
    var recurringScheduleInstalment: String = ""
    var recurringScheduleFrequency: String = ""
    var recurringScheduleDescription: String = ""
    var physicalAddress: String = ""
    var physicalLocality: String = ""
    var physicalSuburb: String = ""
    var physicalCity: String = ""
    var physicalState: String = ""
    var physicalCountry: String = ""
    var physicalPostcode: String = ""
    var emailAddress: String = ""
    var mobileNumber: String = ""
    var contractPrefix: String = ""


    companion object {
        /**
         * Fixed serialization version; changing it makes previously serialized instances fail to
         * deserialize.
         */
        const val serialVersionUID: Long = 124472759
    }
}
