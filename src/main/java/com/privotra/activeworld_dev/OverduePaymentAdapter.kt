/*
 * Binds each overdue payment to a row of the overdue payments list and sends Pay taps back to the
 * owning activity. ArrayAdapter inflates or reuses the row layout, and getView then fills the
 * labels from the item. Which fields are shown depends on whether the payment is for a class or a
 * membership. The amount is formatted with the activity's currency, which the activity sets when
 * its data loads.
 */
package com.privotra.activeworld_dev

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.OverduePayment
import com.privotra.activeworld_dev.utils.getPriceString
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

/**
 * The activity is kept so that rows can read its currency and report Pay clicks by position.
 */
class OverduePaymentAdapter(
    var activity: OverduePaymentsActivity,
    objects: List<OverduePayment>
) : ArrayAdapter<OverduePayment>(
    activity,
    R.layout.overdue_payment_item_view,
    R.id.centreLabel,
    objects
) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        // ArrayAdapter writes the item's toString() into centreLabel, because that is the text
        // view id passed to the constructor; the line that sets centreName overwrites it.
        val v = super.getView(position, convertView, parent)

        val centreLabel = v.findViewById<TextView>(R.id.centreLabel)
        val activityLabel = v.findViewById<TextView>(R.id.activityLabel)
        val membershipNameLabel = v.findViewById<TextView>(R.id.membershipNameLabel)
        val programLabel = v.findViewById<TextView>(R.id.programLabel)
        val levelLabel = v.findViewById<TextView>(R.id.levelLabel)
        val dayLabel = v.findViewById<TextView>(R.id.dayLabel)
        val referenceNumberLabel = v.findViewById<TextView>(R.id.referenceNumberLabel)
        val statusLabel = v.findViewById<TextView>(R.id.statuslabel)
        val amountLabel = v.findViewById<TextView>(R.id.amountLabel)
        //Buttons
        val payButton: RoundThemeButton = v.findViewById(R.id.payButton)

        // A null item leaves a reused row showing whatever it held before.
        item?.let{
            centreLabel.text = it.centreName

            // Rows are reused, so each branch sets the visibility of all four labels it changes.
            // If forWhat is neither "Class" nor "Membership", those labels keep the text and
            // visibility from the row's previous use. programLabel is shared: it holds the program
            // name in one case and the membership type name in the other.
            if (it.forWhat == "Class"){
                activityLabel.text = it.activityName
                programLabel.text = it.programName
                levelLabel.text = it.studentLevelName
                dayLabel.text = it.classDayName

                activityLabel.visibility = View.VISIBLE
                membershipNameLabel.visibility = View.GONE
                levelLabel.visibility = View.VISIBLE
                dayLabel.visibility = View.VISIBLE
            }
            else if (it.forWhat == "Membership"){
                membershipNameLabel.text = it.membershipName
                programLabel.text = it.membershipTypeName

                activityLabel.visibility = View.GONE
                membershipNameLabel.visibility = View.VISIBLE
                levelLabel.visibility = View.GONE
                dayLabel.visibility = View.GONE
            }

            referenceNumberLabel.text = "Ref: " + it.accountReferenceNumber
            statusLabel.text = "Status: " + it.dsOverdueStatus
            // Currency is read when the row is bound, so rows drawn before a load succeeds use an
            // empty string.
            amountLabel.text = getPriceString(it.dsOverdueAmount, activity.currency)

            // The position is captured now, and the activity looks it up in its own list when the
            // button is tapped.
            payButton.setOnClickListener { activity.onPayButtonClicked(position)  }
        }

        return v
    }
}
