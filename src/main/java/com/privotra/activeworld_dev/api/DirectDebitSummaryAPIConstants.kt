/*
 * Names three payment frequency text values as constant strings.
 */
package com.privotra.activeworld_dev.api

class DirectDebitSummaryAPIConstants {
    companion object {
        val PAYMENT_FREQUENCY_WEEKLY = "Weekly"
        val PAYMENT_FREQUENCY_ONE_OFF = "OneOff"
        val PAYMENT_FREQUENCY_ANNUALLY = "Annually"
    }
}
