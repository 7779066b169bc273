/*
 * Shows each UpcomingPayment in a payment_summary_item_view row with its date string, formatted
 * amount and description. Values are read straight from the model at bind time.
 */
package com.privotra.activeworld_dev

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.UpcomingPayment
import com.privotra.primelane.R

class UpcomingPaymentAdapter(var activity: UpcomingPaymentsActivity, objects: List<UpcomingPayment>) : ArrayAdapter<UpcomingPayment>(activity,  R.layout.payment_summary_item_view, R.id.dateLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val upcomingPayment = getItem(position)

        // Super inflates or reuses the row and puts the item's toString into dateLabel, which is
        // overwritten below.
        val view = super.getView(position, convertView, parent)
        val dateLabel = view.findViewById<View>(R.id.dateLabel) as TextView
        val amountLabel = view.findViewById<View>(R.id.amountLabel) as TextView
        val studentNameLabel = view.findViewById<View>(R.id.studentNameLabel) as TextView

        if (upcomingPayment != null) {
            dateLabel.text = upcomingPayment.dateString
            // The amount is rounded to two decimals after a dollar sign, so 12.5 becomes "$12.50".
            // With no Locale given, the device's default locale picks the decimal separator.
            amountLabel.text = "$${String.format("%.2f", upcomingPayment.amount)}"
            studentNameLabel.text = upcomingPayment.description
            // Visibility is set only for rows with an item.
            studentNameLabel.visibility = View.VISIBLE
        }

        return view
    }
}
