package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class PathwayParams : HashMap<String, String>() {

    /**
     * Centre code is copied at construction; later changes are not seen.
     */
    init {
        this.put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }

}
