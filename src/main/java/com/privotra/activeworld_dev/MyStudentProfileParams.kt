/*
 * String map whose only initial entry is the centre code, keyed by PARAM_CODE.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class MyStudentProfileParams internal constructor() : HashMap<String, String>() {
    init {
        // A later put with PARAM_CODE replaces this value, as in any HashMap.
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
    }
}
