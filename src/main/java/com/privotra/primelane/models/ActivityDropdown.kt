/*
 * Selectable activity entry; toString yields the name, and id stays -1 until assigned.
 */
package com.privotra.primelane.models

class ActivityDropdown {
    var name = ""
    var id = -1
    var code = ""
    var isGroupFitness = false

    constructor(){}

    constructor(name:String){
        this.name = name
    }

    override fun toString(): String {
        return this.name
    }
}
