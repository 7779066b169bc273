/*
 * Holds one staff member of a class as a Serializable object whose Strings start empty; the
 * one-argument constructor resets them and then stores privateName.
 */
package com.privotra.primelane.models

import java.io.Serializable

/** Represents a staff in a class */

class ClassStaff : Serializable {
    var id: Int = 0
    var staffId: Int = 0
    var name: String = ""
    var privateName: String = ""
    var imagePath: String = ""
    var email: String = ""
    var staffBio: String = ""

    constructor() {
        this.name = ""
        this.privateName = ""
        this.imagePath = ""
        this.email = ""
        this.staffBio = ""
    }

    constructor(privateName: String) {
        this.name = ""
        this.privateName = ""
        this.imagePath = ""
        this.email = ""
        this.staffBio = ""
        this.privateName = privateName
    }

    /**
     * Returns privateName, so string conversion shows that field, or an empty string if it was
     * never set.
     */
    override fun toString(): String {
        return privateName
    }

    companion object {
        const val serialVersionUID = 13647975L
    }
}
