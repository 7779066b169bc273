package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

/**
 * Create a new instance per use so that it carries the current centre code.
 */
class CustomerBarcodeParams : HashMap<String, String>() {

    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
    }
}
