/*
 * A serializable category whose id defaults to -1 and whose text form is its name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class DocumentCategory : Serializable {
    var id: Int = -1
    var name: String = ""

    override fun toString(): String {
        return name
    }
}
