/*
 * Empties UserUtils.flashMessages on every call, ignoring both the result and the exception.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.utils.UserUtils

object ClearFlashMessagesCallback : (Boolean, Exception?) -> Unit {

    override fun invoke(result: Boolean, e: Exception?) {
        UserUtils.flashMessages.clear()
    }
}
