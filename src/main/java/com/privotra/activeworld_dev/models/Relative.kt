/*
 * Serializable person record tied to customer, user and relation ids, where -1 marks an unset id;
 * toString joins the first and last name with one space.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Relative : Serializable{
    var isActive: Boolean = false
    var id: Int = -1
    var customerId: Int = -1
    var userId: Int = -1
    var relationId: Int = -1
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var phoneNumber: String = ""

    companion object {
        //update this when modifying the model
        const val serialVersionUID = 132L
    }

    override fun toString(): String {
        return "$firstName $lastName"
    }
}
