/*
 * Serializable payment entry whose toString returns only dateString, so it prints as its date;
 * amount starts at 0.0.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class UpcomingPayment : Serializable {
    var dateString = ""
    var amount = 0.0
    var description = ""

    override fun toString(): String {
        return dateString
    }

    companion object {
        const val serialVersionUID = 11000908013528L
    }
}
