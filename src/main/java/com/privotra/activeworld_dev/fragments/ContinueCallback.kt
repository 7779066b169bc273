/*
 * Handles the contract date result of a class booking step and opens the next booking dialog. It
 * moves onto the UI thread, cancels the progress dialog, and shows an alert when a message or
 * error comes back. On success it stores the date on the view model. It then either fetches the
 * child squad classes and opens the squad selection dialog, or goes straight to the debit
 * confirmation dialog.
 */
package com.privotra.activeworld_dev.fragments

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.ClassConfirmationAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.DebitBookingConfirmDialog
import com.privotra.activeworld_dev.dialogs.SelectSquadClassDialog
import com.privotra.activeworld_dev.models.ContractDateInfo
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.primelane.R

/**
 * Implements a three-argument function type, so an instance can be passed directly where a
 * completion lambda is expected.
 */
class ContinueCallback (private val activity: AppCompatActivity, private val progressDialog: AWProgressDialog?, private val viewModel: ClassConfirmationViewModel) : (ContractDateInfo?, ClassConfirmationAPI.Companion.BookClassError?, String?) -> Unit {
    override fun invoke(startDate: ContractDateInfo?, error: ClassConfirmationAPI.Companion.BookClassError?, errMsg: String?) {
        // Dialogs must be handled on the UI thread, so all work is posted there whatever thread
        // invoked the callback.
        activity.runOnUiThread {
            progressDialog?.cancelSafely()

            // A message takes priority over the error object: when both are set, the user sees the
            // message text rather than the generic alert.
            if (!errMsg.isNullOrEmpty()) {
                DialogUtils.makeAlertDialog(activity, errMsg).showSafely(activity)
            } else if (error != null || startDate == null) {
                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            } else {
                viewModel.contractDateInfo = startDate

                if (viewModel.isSquadClass) {
                    // The same progress dialog is shown again for the second request and cancelled
                    // when that request returns.
                    progressDialog?.showSafely(activity)

                    // The !! throws if classHeader is null, so a squad class must have its header
                    // set before this point.
                    ClassConfirmationAPI.fetchChildSquadClasses(activity, viewModel.classHeader!!) { _, childSquadClasses, parentSquadClass, error, errMsg ->
                        activity.runOnUiThread {
                            progressDialog?.cancelSafely()

                            if (!errMsg.isNullOrEmpty()) {
                                DialogUtils.makeAlertDialog(activity, errMsg).showSafely(activity)
                            } else if (error != null || parentSquadClass == null || childSquadClasses == null) {
                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                            } else {
                                // The squad class is not fully set up until all its child classes exist
                                if (parentSquadClass.totalClasses > childSquadClasses.size) {
                                    // For example, totalClasses of 4 with 3 children returned
                                    // shows this alert instead of the selection dialog.
                                    DialogUtils.makeAlertDialog(activity, R.string.set_up_incomplete).showSafely(activity)
                                } else {
                                    val dialog = SelectSquadClassDialog(activity)

                                    dialog.childSquadClassList = childSquadClasses
                                    dialog.parentSquadClass = parentSquadClass
                                    dialog.classBookingViewModel = viewModel
                                    dialog.setDebitConfirm(true)

                                    dialog.showSafely(activity)
                                }
                            }
                        }
                    }
                } else {
                    // Non-squad bookings skip the child class fetch and go to confirmation with
                    // the view model's current payment option.
                    DebitBookingConfirmDialog(activity, viewModel, paymentOption = viewModel.paymentOption).showSafely(activity)
                }
            }
        }
    }
}
