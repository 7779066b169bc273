/*
 * Serializable level record whose competencies list starts empty rather than null.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Level : Serializable {
    var code = ""
    var description = ""
    var iconPath = ""
    var id = 0
    var name = ""
    var programId = 0
    var competencies = ArrayList<Competency>()

}
