/*
 * Starts as a string map holding only the centre code, fetched once at construction under
 * PARAM_CODE.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class BuyMembershipParams : java.util.HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
    }
}
