/*
 * Replaces the shared flash message list with the fetched list, even when it is empty, and ignores
 * any exception.
 */
package com.privotra.primelane.utils

import com.privotra.primelane.models.FlashMessage

object PreloadDataFlashMessagesCallback: (ArrayList<FlashMessage>, Exception?) -> Unit {
    override fun invoke(flashMessages: ArrayList<FlashMessage>, exception: Exception?) {
        UserUtils.flashMessages.clear()
        UserUtils.flashMessages.addAll(flashMessages)
    }
}
