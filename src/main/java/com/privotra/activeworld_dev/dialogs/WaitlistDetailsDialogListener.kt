/*
 * Callback through which a waitlist details dialog reports a removal request.
 */
package com.privotra.activeworld_dev.dialogs

import android.view.View
import com.privotra.activeworld_dev.models.WaitList

interface WaitlistDetailsDialogListener {
    fun removeWaitlistButtonClicked(button: View, waitlist: WaitList)
}
