/*
 * Holds one priced offering for a class header, tied to centre, program and activity ids, with its
 * price, fee totals and a GST flag, and is Java-serializable.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ClassPrice : Serializable {
    var id: Int = 0
    var centreId: Int = 0
    var programId: Int = 0
    var activityId: Int = 0
    var classHeaderId: Int = 0
    var name: String = ""
    var description: String = ""
    var duration: Int = 0
    var type: String = ""
    var term: String = ""
    var price: Double = 0.0
    var totalFee: Double = 0.0
    var summaryTotalAmount: Double = 0.0
    var isGstIncluded: Boolean = false
    companion object {

        /**
         * Keeping this value fixed lets instances serialized earlier still deserialize after
         * compatible changes to the class.
         */
        const val serialVersionUID = 4470865275L
    }
}
