/*
 * String map seeded on construction with one entry: the centre code from NetworkUtils under the
 * PARAM_CODE key.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class BookClassParams : java.util.HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
    }
}
