/*
 * Holds a session count, per-session price and a total starting at zero.
 */
package com.privotra.activeworld_dev.models

class StripePayment (
     var numberOfSessions: Int,
    var pricePerSession: Float
 ) {
    var total: Float = 0.0f

}
