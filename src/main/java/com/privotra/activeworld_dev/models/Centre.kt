/*
 * Serializable centre model whose contact, address and display fields are assigned in both
 * secondary constructors rather than at declaration. The no-argument constructor builds an empty
 * centre with id -1 and distance 0, and the second sets only name and distance on top of the same
 * defaults. Programs and address start null, areas starts as an empty list, and toString returns
 * the name so a centre can be listed directly.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Centre : Serializable {

    /**
     * These properties have no initializer, so Kotlin requires every constructor to assign each of
     * them before use.
     */
    var id: Int
    var name: String
    var description: String
    var phoneNumber: String
    var email: String
    var address1: String
    var address2: String
    var suburb: String
    var city: String
    var state: String
    var postcode: String
    var code: String
    var color: String
    var distance:Float
    var logoUrl: String
    var timezone: String

    var jsonString: String
    var isActive: Boolean = false
    var isDefault: Boolean = false

    var programs: ArrayList<Program>? = null
    var areas = ArrayList<CentreArea>()

    var address: Address? = null

    constructor() {
        // Id -1 is the default here, unlike the 0 default used by several other models.
        id = -1
        name = ""
        description = ""
        phoneNumber = ""
        email = ""
        address1 = ""
        address2 = ""
        suburb = ""
        city = ""
        state = ""
        postcode = ""
        code = ""
        color = ""
        distance=0.0f
        logoUrl = ""
        timezone = ""
        jsonString = ""
        areas = ArrayList()
    }

    /**
     * For example, Centre("Pool", 2.5f) gives name "Pool", distance 2.5, id -1 and every other
     * text field empty.
     */
    constructor(name:String,distance:Float){
        id = -1
        // Name is blanked first and then replaced by the parameter further down, so the passed
        // name is what remains.
        this.name = ""
        description = ""
        phoneNumber = ""
        email = ""
        address1 = ""
        address2 = ""
        suburb = ""
        city = ""
        state = ""
        postcode = ""
        code = ""
        color = ""
        this.name = name
        this.distance = distance
        logoUrl = ""
        timezone = ""
        jsonString = ""
        areas = ArrayList()
    }

    override fun toString(): String {
        return name
    }

    companion object {
        const val serialVersionUID:Long = 13980371202
    }
}
