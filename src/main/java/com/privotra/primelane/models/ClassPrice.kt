package com.privotra.primelane.models

import java.io.Serializable

/**
 * Represents the pricing details for a class.
 *
 * This class contains information about the class's pricing structure, including
 * the base price, total fee, and other relevant metadata.
 */
class ClassPrice : Serializable {
    var id: Int = 0
    var name: String = ""
    var description: String = ""
    var type: String = ""
    /**
     * price, totalFee and summaryTotalAmount are stored as given; nothing here derives one from
     * another.
     */
    var price: Double = 0.0
    var totalFee: Double = 0.0
    var isGstIncluded: Boolean = false
    var term: String = ""
    var centreId: Int = 0
    var programId: Int = 0
    var activityId: Int = 0
    var classHeaderId: Int = 0
    var summaryTotalAmount: Double = 0.0
    var duration: Int = 0

    companion object {
        /**
         * Changing this breaks reading previously serialized prices.
         */
        const val serialVersionUID = 4470865275L
    }
}
