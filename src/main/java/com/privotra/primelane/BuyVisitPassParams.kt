/*
 * String map holding the centre code under FlurryUtils.PARAM_CODE from construction.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils

internal class BuyVisitPassParams : HashMap<String, String>() {
    init {
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
