/*
 * Activity entry for dropdowns with ids defaulting to -1. toString returns the name, so views that
 * render items by toString show it.
 */
package com.privotra.activeworld_dev.models

class ActivityDropdown() {
    var isGroupFitness: Boolean = false
    var id: Int = -1
    var centreId: Int = -1
    var activityId: Int = -1
    var name: String = ""
    var description: String = ""
    var code: String = ""
    var iconUrl: String = ""


    /**
     * Builds an entry with only a name, and the other fields keep their defaults.
     */
    constructor(name: String) : this() {
        this.name = name
    }

    override fun toString(): String {
        return name
    }
}
