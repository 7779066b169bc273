/*
 * A serializable discount. The numbers default to zero, name and description may be null, and the
 * other strings default to "".
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Discount : Serializable {
    var id: Int = 0
    var programId: Int = 0
    var name: String? = null
    var description: String? = null
    var value: Double = 0.0
    var valueType: String = ""
    var discountType: String = ""
    var originalValue: String = ""
    var rank: Int = 0
    var signupFrom: Int = 0
    var signupTo: Int = 0
    var status: Int = 0
}
