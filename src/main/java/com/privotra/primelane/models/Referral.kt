/*
 * Pairs a referred name and email; toString returns only the name.
 */
package com.privotra.primelane.models

class Referral {
    var name: String =""
    var email: String =""

    constructor(name: String, email: String) {
        this.name = name
        this.email = email
    }

    override fun toString(): String {
        return this.name
    }
}
