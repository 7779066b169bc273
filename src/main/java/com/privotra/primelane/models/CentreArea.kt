/*
 * Serializable named area belonging to one centre through centreId.
 */
package com.privotra.primelane.models

class CentreArea : java.io.Serializable {
    var id = 0
    var centreId = 0
    var name = ""

    companion object {
        const val serialVersionUID = 1398037198282774202L
    }
}
