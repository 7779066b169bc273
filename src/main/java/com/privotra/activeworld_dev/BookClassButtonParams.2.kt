package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class BookClassButtonParams : HashMap<String, String>() {

    init {
        // Centre code is read once here; later centre changes won't update this map.
        this.put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
