/*
 * Holds one centre's publishable and secret API keys.
 */
package com.privotra.activeworld_dev.models

class StripeKey {
    var id: Int = 0
    var centreId: Int = 0
    var secretApiKey: String = ""
    var publishApiKey: String = ""
}
