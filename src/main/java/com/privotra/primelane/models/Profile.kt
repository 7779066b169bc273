/*
 * Carries a user's profile details, including an optional nested Address, as mutable fields; the
 * long constructor fills every field except id, addressId, profilePic and the three integer status
 * flags, which keep their defaults of 0 or empty.
 */
package com.privotra.primelane.models

class Profile {
    var id: Int = 0
    var userId: Int = 0
    var firstName: String =""
    var lastName: String =""
    var nickname: String =""
    var dob: String =""
    var email: String =""
    var mobile: String =""
    var profilePic: String =""
    var addressId: Int = 0
    var address: Address? = null
    /**
     * Status flags held as Int, each defaulting to 0.
     */
    var isMobileVerified: Int = 0
    var genderId: Int = 0
    var isSuspended: Int = 0
    var isDeleted: Int = 0

    constructor()

    constructor(
        userId: Int,
        firstName: String,
        lastName: String,
        nickname: String,
        dob: String,
        email: String,
        mobile: String,
        genderId: Int,
        address: Address?
    ) {
        this.userId = userId
        this.firstName = firstName
        this.lastName = lastName
        this.nickname = nickname
        this.dob = dob
        this.email = email
        this.mobile = mobile
        this.genderId = genderId
        this.address = address
    }

}
