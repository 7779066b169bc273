/*
 * Activity offered at a centre, with its contact email and suspension fee; toString returns the
 * name.
 */
package com.privotra.primelane.models

class CentreActivity {
    var id = 0
    var centreId = 0
    var activityId = 0
    var name = ""
    var contactEmail = ""
    var suspensionFee = 0.0

    override fun toString(): String {
        return this.name
    }
}
