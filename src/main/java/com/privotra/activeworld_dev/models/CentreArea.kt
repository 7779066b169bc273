/*
 * Serializable named area of a centre; id and centreId default to -1, and toString returns the
 * name for display.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CentreArea : Serializable {
    var id: Int = -1
    var centreId: Int = -1
    var name: String = ""

    override fun toString(): String {
        return name
    }
    companion object {
        const val serialVersionUID:Long = 1398037198282774202
    }
}
