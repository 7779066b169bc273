/*
 * A skill value shown by its name, with numbers defaulting to 0.
 */
package com.privotra.activeworld_dev.models

class InitialSkillValue {
    var id: Int = 0
    var name: String = ""
    var value: Int = 0

    override fun toString(): String {
        return name
    }
}
