/*
 * Serializable postal address whose ids default to 0 and whose text fields default to empty.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Address : Serializable{

    var id: Int = 0
    var address1: String = ""
    var address2: String = ""
    var address3: String = ""
    var city: String = ""
    var state: String = ""
    var country: String = ""
    var countryId: Int = 0
    var postalCode: String = ""
    var addressText: String = ""
    /**
     * A fixed serialVersionUID lets Java serialization read older instances after compatible
     * changes to the class.
     */
    companion object {
        const val serialVersionUID:Long = 139801202
    }
}
