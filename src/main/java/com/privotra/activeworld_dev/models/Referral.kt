/*
 * Name and email pair whose text form is the name alone.
 */
package com.privotra.activeworld_dev.models

//pojo
class Referral(var name: String, var email: String) {
    override fun toString(): String {
        return name
    }
}
