/*
 * Callback that hides the customer Advagym button whenever visibility is false, an error is passed
 * or the message is non-empty.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.setHidden
import de.hdodenhof.circleimageview.CircleImageView

internal class AdvagymVisibilityListener2(private val activity: DashboardActivity2) : (Boolean, Exception?, String) -> Unit {

    override fun invoke(isVisible: Boolean, error: Exception?, advagymErrorMessage: String) {
        // The view change is posted through runOnUiThread.
        activity.runOnUiThread {
            activity.findViewById<CircleImageView>(R.id.customerAdvagymButton).setHidden(
                    !isVisible || error != null || advagymErrorMessage.isNotEmpty())
        }
    }
}
