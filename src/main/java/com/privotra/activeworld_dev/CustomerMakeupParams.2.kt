package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

/**
 * Map is seeded at construction with the current centre code under FlurryUtils.PARAM_CODE.
 */
private class CustomerMakeupParams : HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
    }
}
