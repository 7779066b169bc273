/*
 * A string map seeded on creation with NetworkUtils.centreCode under FlurryUtils.PARAM_CODE.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils

class MessengerFlurryParams() : HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
