package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class CustomerBarcodeParams : HashMap<String,String>() {
    init {
        // The centre code is copied once at construction, so later changes to it are not picked
        // up.
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
