package com.privotra.activeworld_dev

/**
 * Callback that forwards to DashboardActivity3.relativeClassGalleryButtonClicked on the given
 * activity.
 */
private class RelativeClassGalleryAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.relativeClassGalleryButtonClicked()
    }
}
