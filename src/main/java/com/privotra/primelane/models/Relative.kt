/*
 * Stores a relative's ids, contact details and active flag as serializable fields; ids default to
 * -1.
 */
package com.privotra.primelane.models

import java.io.Serializable

class Relative : Serializable {

    var id = -1
    var customerId = -1
    var userId = -1
    var relationId = -1
    var firstName: String =""
    var lastName: String =""
    var email: String =""
    var phoneNumber: String =""
    var isActive = false

    override fun toString(): String {
        // Joined with one space, so an empty part leaves a stray space.
        return "$firstName $lastName"
    }

    companion object {
        const val serialVersionUID = 132L
    }
}
