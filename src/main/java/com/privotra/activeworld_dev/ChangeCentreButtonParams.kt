/*
 * Creates a string map whose first entry puts the current centre code under the Flurry code key.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class ChangeCentreButtonParams : HashMap<String, String>() {
    init {
        this.put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }
}
