/*
 * Zero-argument callback forwarding each invocation to the activity's
 * bookGroupFitnessButtonClicked.
 */
package com.privotra.activeworld_dev

class DashboardActivity4BookGroupFitnessClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() = activity.bookGroupFitnessButtonClicked()
}
