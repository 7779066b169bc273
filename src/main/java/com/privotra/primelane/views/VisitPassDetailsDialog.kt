/*
 * Shows one MembershipPackageCost as three bullet lists: facilities with their programs, access
 * timings, and prices. The user can then buy it or close the dialog. Buying passes the button and
 * the package cost to BuyVisitPassActivity.buyVisitPassButtonClicked and then dismisses the
 * dialog.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.primelane.BuyVisitPassActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipPackageCost

class VisitPassDetailsDialog(
    val activity: BuyVisitPassActivity,
    var membershipPackageCost: MembershipPackageCost
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_membership_package_details)

        findViewById<TextView>(R.id.nameLabel).text = membershipPackageCost.membershipPackageDescription
        findViewById<TextView>(R.id.descriptionLabel).text = membershipPackageCost.name

        // Facilities
        var text = ""
        // Each facility gives a bullet line followed by one indented line per program. A newline
        // is added only between facilities, so there is no trailing newline. For example, Gym with
        // program Yoga gives " • Gym\n     - Yoga". An empty list leaves the label empty.
        for ((index, facility) in membershipPackageCost.facilities.withIndex()) {
            if (index > 0)
                text += "\n"

            text += " \u2022 ${facility.name}"

            for (program in facility.programs)
                text += "\n     - ${program.name}"
        }
        findViewById<TextView>(R.id.facilitiesLabel).text = text

        text = ""
        // Timings use the same separator rule, giving one bullet per day, such as " • Mon: 6:00 -
        // 9:00".
        for ((index, timing) in membershipPackageCost.timings.withIndex()) {
            if (index > 0)
                text += "\n"

            text += " \u2022 ${timing.dotw}: ${timing.startTime} - ${timing.endTime}"
        }
        findViewById<TextView>(R.id.accessTimingsLabel).text = text

        text = ""
        for ((index, price) in membershipPackageCost.prices.withIndex()) {
            if (index > 0)
                text += "\n"

            // For example, Adult, 20.0, Upfront and 10 give " • Adult @ $20.00 (Upfront - 10 Visit
            // Passes)".
            text += " \u2022 ${price.membershipTypeName}" +
                    " @ ${"$%.2f".format(price.price)}" +
                    " (${price.paymentType} - ${price.numberOfVisitPass} Visit Passes)"
        }
        findViewById<TextView>(R.id.pricesLabel).text = text

        findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener {
            val buyButton = findViewById<RoundThemeButton>(R.id.buyButton)
            activity.buyVisitPassButtonClicked(
                buyButton,
                membershipPackageCost
            )

            // The dialog is dismissed only after the activity call returns, so the handoff runs
            // while the dialog is still showing.
            this.dismiss()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            this.dismiss()
        }
    }
}
