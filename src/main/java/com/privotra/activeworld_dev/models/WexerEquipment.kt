/*
 * Wraps a single nullable equipment name in a Serializable object.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WexerEquipment : Serializable {
    var equipmentName: String? = null

    companion object {
        const val serialVersionUID: Long = 948132830398L
    }
}
