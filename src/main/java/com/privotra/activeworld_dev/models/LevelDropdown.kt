/*
 * Serializable level choice whose toString returns name, so converting it to text shows just that
 * name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class LevelDropdown : Serializable {

    companion object {
        const val serialVersionUID = 813598037123202L
    }

    var id = -1
    var activityId = 0
    var programId = 0
    var name = ""
    var description = ""
    var code = ""
    var icon = ""

    constructor() {}
    /**
     * Builds an entry with only a name; every other field keeps its default, such as id -1.
     */
    constructor(name: String) {
        this.name = name
    }

    override fun toString(): String {
        return name
    }
}
