/*
 * Serializable filter option made of a display name, a value that FilterSetting matches on when
 * copying selections, a unit and a selection flag.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class FilterSettingOption : Serializable {
    var name : String = ""
    var value : String? = null
    var unit: String = ""
    var isSelected : Boolean = false

    constructor() {
    }

    constructor(name: String) {
        this.name = name
        // With only a name given, the value mirrors the name.
        this.value = name
    }

    constructor(name: String, value: String?) {
        this.name = name
        this.value = value
    }

    constructor(name: String, value: String?, unit: String) {
        this.name = name
        this.value = value
        this.unit = unit
    }

    /**
     * Copies every field, including isSelected, into a new instance.
     */
    fun copy(): FilterSettingOption {
        val option = FilterSettingOption(this.name, this.value, this.unit)
        option.isSelected = this.isSelected
        return option
    }

    override fun toString(): String {
        return name
    }

    companion object {
        const val serialVersionUID = 3211328345398L
    }
}
