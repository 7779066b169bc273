/*
 * String map that stores the centre code, read at construction, under PARAM_CODE.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils

internal class CustomerMakeupParams : HashMap<String, String>() {
    init {
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
