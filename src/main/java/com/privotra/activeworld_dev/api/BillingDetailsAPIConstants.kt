/*
 * Holds fixed billing lookup data: display lists for countries, states, account types and card
 * types, plus maps that turn display or typed spellings into one unspaced value. Text missing from
 * a map looks up as null.
 */
package com.privotra.activeworld_dev.api

import com.privotra.activeworld_dev.models.PaymentMethodAccountType

class BillingDetailsAPIConstants {
    companion object {
        @JvmField
        val COUNTRIES = arrayOf("Australia", "NewZealand")
        @JvmField
        val STATES = linkedMapOf("Australia" to arrayOf("Victoria", "ACT", "NSW", "NT", "QLD", "SA", "Tasmania", "WA"))
        val ACCOUNT_TYPE_BANK_ACCOUNT = "Bank Account"
        val ACCOUNT_TYPE_CREDIT_CARD = "Credit Card"
        @JvmField
        val ACCOUNT_TYPES = arrayOf(PaymentMethodAccountType(ACCOUNT_TYPE_BANK_ACCOUNT, "BankAccount"), PaymentMethodAccountType(ACCOUNT_TYPE_CREDIT_CARD, "CreditCard"))
        @JvmField
        val creditCardTypes = arrayOf("None", "American Express", "Mastercard", "Visa")
        @JvmField
        val creditCardTypeValues = linkedMapOf("None" to "None", "American Express" to "AmericanExpress", "Mastercard" to "Mastercard", "Visa" to "Visa")
        /**
         * Lookups are case-sensitive, hence the separate lowercase keys: "new zealand" gives
         * "NewZealand", but "NEW ZEALAND" gives null.
         */
        val countryValues = linkedMapOf("Australia" to "Australia", "New Zealand" to "NewZealand", "new zealand" to "NewZealand", "NewZealand" to "NewZealand", "newzealand" to "NewZealand")
        /**
         * Abbreviations and spaced or unspaced names map to one value, e.g. "ACT" and "Australian
         * Capital Territory" both give "AustralianCapitalTerritory"; every STATES entry is a key
         * here.
         */
        val stateValues = linkedMapOf(
            "Victoria" to "Victoria",
            "VIC" to "Victoria",
            "ACT" to "AustralianCapitalTerritory",
            "AustralianCapitalTerritory" to "AustralianCapitalTerritory",
            "Australian Capital Territory" to "AustralianCapitalTerritory",
            "NSW" to "NewSouthWales",
            "NewSouthWales" to "NewSouthWales",
            "New South Wales" to "NewSouthWales",
            "NT" to "NorthernTerritory",
            "NorthernTerritory" to "NorthernTerritory",
            "Northern Territory" to "NorthernTerritory",
            "QLD" to "Queensland",
            "Queensland" to "Queensland",
            "SA" to "SouthAustralia",
            "SouthAustralia" to "SouthAustralia",
            "South Australia" to "SouthAustralia",
            "Tasmania" to "Tasmania",
            "TAS" to "Tasmania",
            "WA" to "WesternAustralia",
            "WesternAustralia" to "WesternAustralia",
            "Western Australia" to "WesternAustralia"
        )
    }

}
