/*
 * Holds the centre code under FlurryUtils.PARAM_CODE, read once when each instance is constructed.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class BookClassButtonParams : HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
