/*
 * Carries contract dates as strings, plus trial and original amounts; originalAmt stays null until
 * set.
 */
package com.privotra.activeworld_dev.models

class ContractDateInfo {
    var freePeriod: Int= 0
    var originalAmt: Double? = null
    var trialCost: Double = 0.toDouble()
    var startDateStr = ""
    var advancePaymentDateStr = ""
    /**
     * The getter gets a different JVM name so it does not clash with the explicit
     * getOneOffTrialDebitDateStr function below.
     */
    @get:JvmName("oneOffTrialDebitDateStrValue")
    var oneOffTrialDebitDateStr = ""
    fun getOneOffTrialDebitDateStr() = oneOffTrialDebitDateStr
    var originalAmtStartDateStr = ""
}
