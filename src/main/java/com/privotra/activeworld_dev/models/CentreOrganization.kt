/*
 * Serializable organization record with id, code, name and url, referenced from CentreSite.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CentreOrganization : Serializable{
    var id: Int = 0
    var code: String = ""
    var name: String = ""
    var url: String = ""
    companion object {
        const val serialVersionUID:Long = 1439803715343202
    }
}
