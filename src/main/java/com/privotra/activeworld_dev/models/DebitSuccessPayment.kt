/*
 * Holds a payment amount, a repeat type reachable only through its explicit getter and setter, and
 * a list of items.
 */
package com.privotra.activeworld_dev.models

class DebitSuccessPayment {
    var amount = 0f
    private var repeatType = ""
    val items = ArrayList<DebitSuccessItem>()

    constructor(amount: Float, repeatType: String) {
        this.amount = amount
        this.repeatType = repeatType
    }

    constructor(
        amount: Float,
        repeatType: String,
        items: ArrayList<DebitSuccessItem>
    ) {
        this.amount = amount
        this.repeatType = repeatType
        // addAll copies the elements into this object's own list, so adding to or removing from
        // the caller's list later does not change items.
        this.items.addAll(items)
    }

    fun getRepeatType(): String {
        return repeatType
    }

    fun setRepeatType(repeatType: String) {
        this.repeatType = repeatType
    }
}
