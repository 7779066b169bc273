/*
 * Defines named string values for one-off, weekly and annual payment frequencies.
 */
package com.privotra.primelane.api

class DirectDebitSummaryAPIConstants {

    companion object {
        val PAYMENT_FREQUENCY_ONE_OFF = "OneOff"
        val PAYMENT_FREQUENCY_WEEKLY = "Weekly"
        val PAYMENT_FREQUENCY_ANNUALLY = "Annually"
    }
}
