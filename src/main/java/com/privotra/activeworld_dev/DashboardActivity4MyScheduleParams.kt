/*
 * String map holding one entry, NetworkUtils.centreCode under FlurryUtils.PARAM_CODE, read once
 * when constructed.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class DashboardActivity4MyScheduleParams : HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
