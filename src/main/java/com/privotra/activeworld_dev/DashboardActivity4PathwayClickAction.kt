/*
 * Zero-argument callback forwarding each invocation to the activity's pathwayButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4PathwayClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.pathwayButtonClicked()
}
