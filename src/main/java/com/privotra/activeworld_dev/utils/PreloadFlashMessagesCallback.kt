/*
 * Replaces UserUtils.flashMessages with the delivered list, so an empty list empties it; the error
 * is ignored.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.FlashMessage
import java.util.ArrayList

object PreloadFlashMessagesCallback : (ArrayList<FlashMessage>, Exception?) -> Unit {
    override operator fun invoke(flashMessages: ArrayList<FlashMessage>, e: Exception?) {
        UserUtils.flashMessages.clear()
        UserUtils.flashMessages.addAll(flashMessages)
    }
}
