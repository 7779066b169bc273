/*
 * Shows the details of one membership package cost in a dialog with no title bar. The details are
 * its description and name, its facilities with their programs, its weekly access timings and its
 * prices, each built as a bulleted multi-line string. The Buy button is hidden for packages
 * already purchased. Tapping it hands the button and the package to BuyMembershipActivity and then
 * closes the dialog, while Cancel only closes it.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.privotra.primelane.BuyMembershipActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPackageTimming
import com.privotra.primelane.utils.setHidden

class MembershipPackageDetailsDialog(val activity: BuyMembershipActivity, var membershipPackageCost: MembershipPackageCost) : Dialog(activity)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_membership_package_details)

        findViewById<TextView>(R.id.nameLabel).text = this.membershipPackageCost.membershipPackageDescription
        findViewById<TextView>(R.id.descriptionLabel).text = this.membershipPackageCost.name

        var facilityText = ""

        // A newline is added only before the second and later entries, so there is no trailing
        // newline; a facility "Gym" with one program "Yoga" gives " • Gym\n     - Yoga", and an
        // empty list leaves the label blank.
        this.membershipPackageCost.facilities.forEachIndexed { index, membershipFacility ->
            if (index > 0)
            {
                facilityText += "\n"
            }
            facilityText += " • ${membershipFacility.name}"

            for (program in membershipFacility.programs)
            {
                facilityText += "\n     - ${program.name}"
            }
        }

        findViewById<TextView>(R.id.facilitiesLabel).text = facilityText

        var timimingsText = ""

        // Each timing becomes one line of " • dotw: start - end", joined the same way as the
        // facilities.
        this.membershipPackageCost.timings.forEachIndexed { index, membershipTiming: MembershipPackageTimming ->
            if (index > 0)
            {
                timimingsText += "\n"
            }

            timimingsText += " • ${membershipTiming.dotw}: ${membershipTiming.startTime} - ${membershipTiming.endTime}"
        }

        findViewById<TextView>(R.id.accessTimingsLabel).text = timimingsText

        var pricesText = ""

        this.membershipPackageCost.prices.forEachIndexed { index, membershipPrice ->
            if (index > 0)
            {
                pricesText += "\n"
            }
            // %.2f rounds to two decimals, so a price of 9.5 becomes "$9.50".
            val price = String.format("$%.2f", membershipPrice.price)
            // Example : " • Full Time @ $10.00 /wk (DirectDebit)"
            pricesText += " • ${membershipPrice.membershipTypeName} @ ${price}"
            // The " /wk" suffix needs an exact, case-sensitive match on "DirectDebit"; any other
            // payment type is shown without it.
            if (membershipPrice.paymentType == "DirectDebit")
            {
                pricesText += " /wk"
            }

            pricesText += " (${membershipPrice.paymentType})"

        }

        findViewById<TextView>(R.id.pricesLabel).text = pricesText

        findViewById<RoundThemeButton>(R.id.buyButton).setHidden(this.membershipPackageCost.isAlreadyPurchased)

        // The button is looked up again inside the listener and passed along, and dismiss runs
        // only after the activity call returns.
        findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener {
            this.activity.buyMembershipPackageButtonClicked(findViewById<RoundThemeButton>(R.id.buyButton), this.membershipPackageCost)
            dismiss()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
    }
}
