/*
 * Analytics parameter map filled at construction with the current centre code under the code key.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class SidebarPaymentSummaryParams : HashMap<String, String>(){

    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
    }

}
