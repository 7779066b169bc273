/*
 * Serializable day-and-time window held as three strings; the fixed serialVersionUID keeps
 * serialized instances compatible.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipPackageTimming : Serializable {
    var dotw: String = ""
    var startTime: String = ""
    var endTime: String = ""

    companion object {
        const val serialVersionUID = 99912343123897902L
    }
}
