package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

/**
 * Map that starts with NetworkUtils.centreCode, read at construction, under PARAM_CODE.
 */
class CustomerMakeupParams : HashMap<String, String>() {
    init {
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
