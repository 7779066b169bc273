/*
 * Zero-argument callback forwarding each invocation to the activity's
 * relativeClassGalleryButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4RelativeClassGalleryClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.relativeClassGalleryButtonClicked()
}
