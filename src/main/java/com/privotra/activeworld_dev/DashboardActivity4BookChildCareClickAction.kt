/*
 * Zero-argument callback forwarding each invocation to the activity's bookChildCareButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4BookChildCareClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.bookChildCareButtonClicked()
}
