package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

/**
 * Map is seeded at construction with the current centre code under FlurryUtils.PARAM_CODE.
 * Map that starts with NetworkUtils.centreCode, read at construction, under PARAM_CODE.
 */
class CustomerMakeupParams : HashMap<String,String>() {
    init {
        // The centre code is copied once at construction, so later changes to it are not picked
        // up.
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
