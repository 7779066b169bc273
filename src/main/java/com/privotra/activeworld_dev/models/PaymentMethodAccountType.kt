/*
 * Name/value pair whose toString returns only the name, for display.
 */
package com.privotra.activeworld_dev.models

class PaymentMethodAccountType(var name:String, var value:String) {
    override fun toString(): String {
        return name
    }
}
