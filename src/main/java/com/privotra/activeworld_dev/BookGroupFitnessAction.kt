/*
 * Wraps the dashboard's group-fitness booking click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class BookGroupFitnessAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.bookGroupFitnessButtonClicked()
    }
}
