/*
 * A relation. The empty constructor keeps id at -1 and name at "", while the other constructor
 * sets both.
 */
package com.privotra.activeworld_dev.models

class RelativeRelation {
    var id: Int = -1
    var name: String = ""

    constructor()

    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }

    override fun toString(): String {
        return name
    }
}
