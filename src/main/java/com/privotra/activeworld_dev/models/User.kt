/*
 * Mutable user profile with role flags and contact details. The second constructor sets only the
 * two name parts, and name is never derived from them.
 */
package com.privotra.activeworld_dev.models

class User {

    var id = 0

    var userId = 0
    var genderId = 0

    var isStudent = false
    var isRelative = false
    var isStaff = false
    var isAdmin = false

    var firstName = ""
    var lastName = ""
    var nickname = ""
    var dateOfBirth = ""
    var email = ""
    var mobile = ""
    var stripeCustomerId = ""
    var profilePicPath = ""
    var name = ""

    var isCustomer = true
    var isActive = true

    constructor() {}

    constructor(firstName: String, lastName: String) {
        this.firstName = firstName
        this.lastName = lastName
    }
}
