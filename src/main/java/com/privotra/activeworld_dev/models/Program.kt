/*
 * Holds one program's id, code, name and description as a serializable value, built empty or
 * through either constructor, and shows only its name when converted to a string.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Program : Serializable {

    /**
     * Left at -1 by the no-argument and three-argument constructors.
     */
    var id: Int = -1
    var code: String = ""
    var name: String = ""
    var description: String = ""

    constructor()

    constructor(id: Int, code: String, name: String, description: String) {
        this.id = id
        this.code = code
        this.name = name
        this.description = description
    }

    constructor(code: String, name: String, description: String) {
        this.code = code
        this.name = name
        this.description = description
    }

    override fun toString(): String {
        return this.name
    }

    companion object {
        const val serialVersionUID = 1328398L
    }

}
