/*
 * String map holding NetworkUtils.centreCode under FlurryUtils.PARAM_CODE, captured once at
 * construction.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class DashboardActivity4MyAwardsParams : HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
