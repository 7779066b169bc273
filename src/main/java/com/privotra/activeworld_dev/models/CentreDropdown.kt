/*
 * A centre option whose text form is its plain name. It is not serializable.
 */
package com.privotra.activeworld_dev.models

class CentreDropdown {
    var id: Int = 0
    var name: String = ""
    var code: String = ""
    var active: Boolean = false

    override fun toString(): String {
        return name
    }
}
