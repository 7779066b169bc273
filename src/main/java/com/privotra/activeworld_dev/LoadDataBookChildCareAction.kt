/*
 * Function value that forwards each call to the activity's child-care booking click handler.
 */
package com.privotra.activeworld_dev

internal class LoadDataBookChildCareAction(private val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.bookChildCareButtonClicked()
    }

}
