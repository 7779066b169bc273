/*
 * String map seeded with the centre code as read at construction, under PARAM_CODE.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils

internal class BuyMembershipParams : HashMap<String, String>() {
    init {
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
