package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

/**
 * Analytics event parameters, tagged with the centre code current at construction time.
 */
class BookClassButtonParams : HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
