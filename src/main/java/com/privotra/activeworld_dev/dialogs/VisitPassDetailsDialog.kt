/*
 * Shows a modal summary of one membership package and sends a buy request back to the
 * BuyVisitPassActivity that owns it. onCreate sets the layout and fills the labels with bullet
 * lists built from the package's facilities (each with its programs indented beneath it), its
 * access timings and its prices. It then wires the two buttons. Buy calls
 * activity.buyVisitPassButtonClicked with the current membershipPackageCost and then dismisses,
 * while cancel only dismisses.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.activeworld_dev.BuyVisitPassActivity
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

class VisitPassDetailsDialog(
    val activity: BuyVisitPassActivity,
    var membershipPackageCost: MembershipPackageCost
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_membership_package_details)

        findViewById<TextView>(R.id.nameLabel).text = membershipPackageCost.membershipPackageDescription
        findViewById<TextView>(R.id.descriptionLabel).text = membershipPackageCost.name
        var priceValueStr = ""
        var facilitiesValueStr = ""

        // A newline goes before every entry except the first, so there is no trailing blank line;
        // two facilities with one program each give " • A\n     - P\n • B\n     - Q".
        membershipPackageCost.facilities.forEachIndexed { index, facility ->
            if(index > 0)
                facilitiesValueStr += "\n"
            facilitiesValueStr += " • ${facility.name}"

            facility.programs.forEach {
                facilitiesValueStr += "\n     - ${it.name}"
            }
        }

        findViewById<TextView>(R.id.facilitiesLabel).text = facilitiesValueStr

        var accessTimingValueStr = ""
        membershipPackageCost.timings.forEachIndexed { index, timming ->
            if(index > 0)
                accessTimingValueStr += "\n"
            accessTimingValueStr += " • ${timming.dotw}: ${timming.startTime} - ${timming.endTime}"
        }
        findViewById<TextView>(R.id.accessTimingsLabel).text = accessTimingValueStr

        membershipPackageCost.prices.forEachIndexed { index, price ->
            if(index > 0)
                priceValueStr += "\n"
            // Locale.UK keeps a dot as the decimal separator whatever the device locale is, so a
            // price of 12.5 shows as $12.50.
            priceValueStr += " • ${price.membershipTypeName} @ ${String.format(Locale.UK,"$%.2f", price.price)} (${price.paymentType} - ${price.numberOfVisitPass} Visit Passes)"

        }
        findViewById<TextView>(R.id.pricesLabel).text = priceValueStr
        findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener {
            // The activity is called before the dialog dismisses, so it receives the button and
            // the package while the dialog is still showing.
            activity.buyVisitPassButtonClicked(findViewById(R.id.buyButton), this.membershipPackageCost)
            this.dismissSafely()
        }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            this.dismissSafely()
        }
    }
}
