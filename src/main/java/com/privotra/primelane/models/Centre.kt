/*
 * Serializable centre record with contact, address and display fields, plus its programs and
 * areas; toString returns the name.
 */
package com.privotra.primelane.models

import java.io.Serializable
import java.util.ArrayList

class Centre : Serializable {
    var id = -1
    var name = ""
    var description = ""
    var phoneNumber = ""
    var address1 = ""
    var address2 = ""
    /**
     * Nullable and separate from the flat address strings; nothing here keeps the two in step.
     */
    var address: Address? = null
    var suburb = ""
    var city = ""
    var state = ""
    var postcode = ""
    var code  = ""
    var color  = ""
    var logoUrl = ""
    var jsonString = ""
    var distance = 0f
    /**
     * Nullable, unlike areas, which always starts as an empty list.
     */
    var programs: ArrayList<Program>? = null
    var areas = ArrayList<CentreArea>()
    var isActive = false

    constructor(){}

    constructor(name:String, distance:Float){
        this.name = name
        this.distance = distance
    }

    override fun toString(): String {
        return this.name
    }

    companion object {
        const val serialVersionUID = 13980371202L
    }

}
