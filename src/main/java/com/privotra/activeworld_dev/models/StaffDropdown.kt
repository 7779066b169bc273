/*
 * Staff entry for dropdown lists; toString returns name for display, and the one-argument
 * constructor sets only name.
 */
package com.privotra.activeworld_dev.models

class StaffDropdown {
    var id: Int = -1
    var name: String = ""
    var firstName: String = ""
    var staffPrivateName: String = ""
    var value: String = ""

    var isActive: Boolean = false
    var userId: Int = 0
    var centreId: Int = 0

    constructor()

    constructor(name: String) {
        this.name = name
    }

    override fun toString(): String {
        return name
    }

}
