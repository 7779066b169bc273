/*
 * Describes a staff member linked to a class, with profile text and image path, and can be built
 * empty or from privateName alone.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ClassStaff: Serializable {

    var id: Int = 0
    var staffId: Int = 0
    var name: String = ""
    var privateName: String = ""
    var imagePath: String = ""
    var email: String = ""
    var staffBio: String = ""

    constructor()

    constructor(privateName: String) {
        this.privateName = privateName
    }

    /**
     * String conversion shows privateName, not name.
     */
    override fun toString(): String {
        return privateName
    }

    companion object {

        const val serialVersionUID = 13647975L
    }
}
