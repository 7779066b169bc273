/*
 * String map preloaded with the centre code under PARAM_CODE; callers may add or overwrite entries
 * afterwards.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils

class ClassGalleryParams : java.util.HashMap<String, String>() {
    init {
        put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode());
    }
}
