/*
 * Mutable holder for one user's personal details plus an optional Address. The full constructor
 * copies identity, contact and gender values but leaves id, addressId, isMobileVerified, the
 * deleted and suspended flags and profilePic at their defaults. The empty constructor leaves every
 * field at its default value.
 */
package com.privotra.activeworld_dev.models

class Profile {

    var id = 0
    var userId = 0
    var firstName = ""
    var lastName = ""
    var nickname = ""
    var dob = ""
    var email = ""
    var mobile = ""
    var isMobileVerified = 0
    var genderId = 0
    var addressId = 0
    var isDeleted = 0
    var isSuspended = 0
    var profilePic = ""
    var address : Address? = null

    constructor(userId: Int, firstName: String, lastName: String, nickname: String, dob: String, email: String, mobile: String, genderId: Int, address: Address?){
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

    constructor(){
        firstName = ""
        lastName = ""
        nickname = ""
        dob = ""
        email = ""
        mobile = ""
        profilePic = ""
    }
}
