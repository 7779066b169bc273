/*
 * Wraps the dashboard's customer barcode click handler as a no-argument function.
 */
package com.privotra.activeworld_dev

private class CustomerBarcodeAction(val activity: DashboardActivity3) : () -> Unit {
    override fun invoke() {
        activity.customerBarcodeButtonClicked()
    }
}
