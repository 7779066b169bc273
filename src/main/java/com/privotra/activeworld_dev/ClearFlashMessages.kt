/*
 * Callback that empties the shared flash message list, ignoring both its arguments.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.UserUtils

internal object ClearFlashMessages : (Boolean,Exception?) -> Unit {
    override fun invoke(success: Boolean, error: Exception?) {
        UserUtils.flashMessages.clear()
    }
}
