/*
 * Wraps DashboardActivity4.customerBarcodeButtonClicked as a no-argument function for a dashboard
 * button.
 */
package com.privotra.activeworld_dev

class CustomerBarcodeClickAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        activity.customerBarcodeButtonClicked()
    }
}
