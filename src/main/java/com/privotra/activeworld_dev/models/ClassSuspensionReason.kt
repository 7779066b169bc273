/*
 * A serializable suspension reason. The id defaults to -1 and its text form is its name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ClassSuspensionReason : Serializable {
    var id: Int = -1
    var name: String = ""
    var visible: Boolean = false

    override fun toString(): String {
        return name
    }
}
