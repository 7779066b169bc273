/*
 * Mutable holder for one payment entry, whose toString returns the separately stored dateString,
 * which nothing here derives from date.
 */
package com.privotra.activeworld_dev.models

import java.util.Date

class PaymentSummary {
    var amount:Double = 0.0
    var date:Date? = null
    var studentName:String = ""
    var description:String = ""
    var errorCode:String = ""
    var code:String = ""
    var type:String = ""
    var typeDescription:String = ""
    var dateString:String = ""

    override fun toString(): String {
        return dateString
    }
}
