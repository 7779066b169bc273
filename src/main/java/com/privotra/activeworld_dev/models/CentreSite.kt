/*
 * Serializable site that links an optional CentreOrganization, starting null, with its own code,
 * name and postcode.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CentreSite : Serializable {
    var organization: CentreOrganization? = null
    var code: String = ""
    var name: String = ""
    var postcode: String = ""
    companion object {
        const val serialVersionUID:Long = 1239803712546302
    }
}
