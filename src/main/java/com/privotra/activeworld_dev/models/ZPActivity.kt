/*
 * Serializable pairing of an id with a name, whose toString returns just the name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ZPActivity: Serializable {
    var name: String = ""
    var id: Int = 0

    override fun toString(): String {
        return name
    }
    companion object {
        /**
         * Java serialization compares this value when reading stored instances.
         */
        const val serialVersionUID = 1328345398L
    }

}
