/*
 * Map created with one entry, the current centre code under PARAM_CODE.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils

internal class ClassGalleryParams : HashMap<String, String>() {
    init {
        this[FlurryUtils.PARAM_CODE] = NetworkUtils.centreCode
    }
}
