/*
 * Holds string pairs, beginning with the centre code read from NetworkUtils when the map is
 * created.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class ClassWaitlistParams : java.util.HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode());
    }
}
