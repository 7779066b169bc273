/*
 * Completion callback that ignores its success flag and error and empties the shared flash message
 * list on every call.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.UserUtils

private object FlashMessagesClearer : (Boolean, Exception?) -> Unit {
    override fun invoke(success: Boolean, error: Exception?) {
        UserUtils.flashMessages.clear()
    }
}
