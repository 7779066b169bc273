/*
 * Mutable customer profile with identity, contact and linked ids, defaulting ids to -1 and text to
 * empty; Serializable so it can be stored or passed whole.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CustomerProfile : Serializable {
    var id: Int = -1
    var userId: Int = -1
    var firstName: String = ""
    var nickName: String = ""
    var lastName: String = ""
    var email: String = ""
    var dateOfBirthString: String = ""
    var mobile: String = ""
    var centreId: Int = -1
    var addressId: Int = -1
    var genderId: Int = -1
    /**
     * These status flags are Ints starting at -1, not Booleans.
     */
    var isMobileVerified: Int = -1
    var isSuspended: Int = -1
    var isDeleted: Int = -1
    var profilePic: String = ""
    var stripeCustomer_id: Int = -1
    var accountReferenceNo: Int = -1
    var externalAccountReferenceNo: Int = -1



    companion object {
        const val serialVersionUID: Long = 12447654329
    }
}
