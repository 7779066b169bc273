/*
 * Holds a selectable program entry whose string form is its name alone; id defaults to -1.
 */
package com.privotra.primelane.models

class ProgramDropdown {
    var activityId = 0
    var name: String = ""
    var id: Int = -1

    constructor()

    constructor(name: String) {
        this.name = name
    }

    override fun toString(): String {
        return this.name
    }


    var code:String = ""
}
