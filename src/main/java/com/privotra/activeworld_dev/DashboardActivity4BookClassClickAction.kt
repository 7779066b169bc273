/*
 * Zero-argument callback forwarding each invocation to the activity's bookClassButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4BookClassClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.bookClassButtonClicked()
}
