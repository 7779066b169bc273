/*
 * Handles the result of a promotion code check on the UI thread. It cancels the progress dialog
 * and alerts on a message or an error. Otherwise it stores the offer on the debit fragment's view
 * model and shows the membership fee recomputed with that offer.
 */
package com.privotra.activeworld_dev.fragments

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class PromotionCodeCallback (private val activity: AppCompatActivity, private val progressDialog: AWProgressDialog?, private val fragment: DebitFragment) : (PromotionOffer?, Exception?, String) -> Unit {
    override fun invoke(offer: PromotionOffer?, error: Exception?, errMsg: String) {
        activity.runOnUiThread {
            progressDialog?.cancelSafely()

            // errMsg is non-null here, so an empty string is what signals that there is no
            // message.
            if (errMsg.isNotEmpty()) {
                DialogUtils.makeAlertDialog(activity, errMsg).showSafely(activity)
            } else if (error != null) {
                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            } else {
                // A null offer with no error is still assigned, which clears any earlier promotion
                // before the fee is recomputed.
                fragment.viewModel?.debitPromotionOffer = offer
                fragment.view!!.findViewById<TextView>(R.id.membershipFeeField).text = fragment.viewModel!!.getMembershipFeeWithPromotion(fragment.viewModel!!.debitPromotionOffer)

                fragment.invalidateViewModel()
            }
        }
    }
}
