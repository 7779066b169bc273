/*
 * A gender with two constructors. The three-argument one sets id, code and name but leaves resId
 * and nameResId at 0.
 */
package com.privotra.activeworld_dev.models

class Gender {
    var id: Int = -1
    var code: String = ""
    var name: String = ""
    var resId: Int = 0
    var nameResId: Int = 0

    constructor()

    constructor(id: Int, code: String, name: String) {
        this.id = id
        this.code = code
        this.name = name
    }

    override fun toString(): String {
        return name
    }
}
