/*
 * Serializable term and price pair; the secondary constructor sets only those two fields, leaving
 * isGstIncluded false and displayedName empty.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class DirectDebitMinimumTerm() : Serializable {
    var term = 0
    var price = 0f
    var isGstIncluded = false
    var displayedName : String = ""

    constructor(term: Int, price: Float) : this() {
        this.term = term
        this.price = price
    }

    companion object {
        const val serialVersionUID = 12402942759L
    }
}
