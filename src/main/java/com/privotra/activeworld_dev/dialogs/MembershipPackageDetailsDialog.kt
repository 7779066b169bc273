/*
 * Builds a title-less dialog that lists a membership package's facilities, access timings and
 * prices as bulleted multi-line text. An optional listener receives the buy tap. The listener must
 * be set before the dialog is first shown, since onCreate decides once whether the buy button is
 * visible. Both buttons end by dismissing the dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

class MembershipPackageDetailsDialog(val activity: Activity,
                                     var membershipPackageCost: MembershipPackageCost)
    : Dialog(activity) {

    @set:JvmName("listenerValue")
    var listener: MembershipPackageDetailsDialogListener? = null
    fun setListener(value: MembershipPackageDetailsDialogListener?) { listener = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_membership_package_details)

        findViewById<TextView>(R.id.nameLabel).text = membershipPackageCost.membershipPackageDescription
        findViewById<TextView>(R.id.descriptionLabel).text = membershipPackageCost.name
        // Each facility becomes a bullet line with its programs indented beneath it. For example,
        // Pool with Swim and Aqua gives " • Pool", "     - Swim" and "     - Aqua". An empty
        // facility list leaves the label blank.
        var facilitiesText = ""
        membershipPackageCost.facilities.forEachIndexed { index, facility ->
            if (index > 0) facilitiesText += "\n"
            facilitiesText += " • ${facility.name}"

            facility.programs.forEach {
                facilitiesText += "\n     - ${it.name}"
            }
        }
        findViewById<TextView>(R.id.facilitiesLabel).text = facilitiesText

        var accessTimingsText = ""
        // One bullet per timing, joined by newlines, such as " • Mon: 06:00 - 22:00".
        membershipPackageCost.timings.forEachIndexed { index, timming ->
            if (index > 0) accessTimingsText += "\n"
            accessTimingsText += " • ${timming.dotw}: ${timming.startTime} - ${timming.endTime}"
        }
        findViewById<TextView>(R.id.accessTimingsLabel).text = accessTimingsText

        var pricesText = ""
        membershipPackageCost.prices.forEachIndexed { index, price ->
            if (index > 0) pricesText += "\n"
            // Locale.UK fixes the decimal point whatever the device locale, so 12.5 becomes
            // "$12.50".
            val amountString = String.format(Locale.UK,"$%.2f", price.price)
            pricesText += " • ${price.membershipTypeName} @ $amountString"
            // DirectDebit prices get a weekly suffix, giving " • Adult @ $12.50 /wk
            // (DirectDebit)". Any other payment type shows only the type in brackets.
            if (price.paymentType == "DirectDebit") {
                pricesText += " /wk"
            }
            pricesText += " (${price.paymentType})"
        }
        findViewById<TextView>(R.id.pricesLabel).text = pricesText

        // The buy button is hidden when the package is already purchased or no listener is set.
        val buyButtonHidden = if (membershipPackageCost.isAlreadyPurchased)  true else listener == null
        findViewById<RoundThemeButton>(R.id.buyButton).setHidden(buyButtonHidden)

        // The listener is told first, receiving the button and the package, and then the dialog
        // closes.
        findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener {
            listener?.buyMembershipPackageButtonClicked(findViewById<RoundThemeButton>(R.id.buyButton), membershipPackageCost)
            dismissSafely()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener { dismissSafely() }
    }
}
