package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

/**
 * Create a new instance per use so that it carries the current centre code.
 * Map that starts with NetworkUtils.centreCode, read at construction, under PARAM_CODE.
 */
class CustomerBarcodeParams : HashMap<String,String>() {
    init {
        // The centre code is copied once at construction, so later changes to it are not picked
        // up.
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
