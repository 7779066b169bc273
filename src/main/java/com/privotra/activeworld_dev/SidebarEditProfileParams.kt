/*
 * A string map that begins with the centre code stored under PARAM_CODE.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class SidebarEditProfileParams : HashMap<String, String>() {
    init {
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.getCentreCode()
    }
}
