/*
 * Same rule as the other Advagym listener: the button shows only for visible, error-free,
 * empty-message callbacks.
 */
package com.privotra.primelane

import com.privotra.primelane.utils.setHidden
import de.hdodenhof.circleimageview.CircleImageView

internal class AdvagymVisibilityListener4(private val activity: DashboardActivity2) : (Boolean, Exception?, String) -> Unit {

    override fun invoke(isVisible: Boolean, error: Exception?, advagymErrorMessage: String) {
        // Posted so the view is touched on the UI thread.
        activity.runOnUiThread {
            activity.findViewById<CircleImageView>(R.id.customerAdvagymButton).setHidden(
                    !isVisible || error != null || advagymErrorMessage.isNotEmpty())
        }
    }
}
