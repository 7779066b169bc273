/*
 * A serializable membership record, so it can be put in an Intent or a Bundle. The ids default to
 * -1 and the text fields to "".
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CurrentMembership : Serializable {
    var id: Int = -1
    var program: String = ""
    var customerId: Int = -1
    var studentId: Int = -1
    var name: String = ""
    var studentName: String = ""
    var description: String = ""
    var installment: String = ""
    var paymentFrequency: String = ""
    var minimumEffectiveDate: String = ""
    var paymentOption: String = ""
    var forWhat: String = ""
    var classHeaderId: Int = -1
}
