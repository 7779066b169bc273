/*
 * Binds each UpfrontPaymentSummary to a payment_summary_item_view row. It fills in the created
 * date, installment, payment option, term name, date range and description.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.UpfrontPaymentSummary
import com.privotra.primelane.R

import java.util.Locale

class UpfrontPaymentSummaryAdapter(context: Context, objects: List<UpfrontPaymentSummary>) : ArrayAdapter<UpfrontPaymentSummary>(context,  R.layout.payment_summary_item_view, R.id.dateLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val paymentInformation = getItem(position)

        // Super inflates or reuses the row and puts the item's toString into dateLabel, which is
        // overwritten below.
        val view = super.getView(position, convertView, parent)
        val dateLabel = view.findViewById<View>(R.id.dateLabel) as TextView
        val amountLabel = view.findViewById<View>(R.id.amountLabel) as TextView
        val typeLabel = view.findViewById<View>(R.id.typeLabel) as TextView
        val codeLabel = view.findViewById<View>(R.id.codeLabel) as TextView
        // Held as studentNameLabel, this view with id errorCodeLabel shows the period built from
        // startDate and endDate.
        val studentNameLabel = view.findViewById<View>(R.id.errorCodeLabel) as TextView
        val descriptionLabel = view.findViewById<View>(R.id.descriptionLabel) as TextView

        if (paymentInformation != null) {
            dateLabel.text = paymentInformation.createdDateString
            // Locale.UK fixes a point as the decimal separator whatever the device locale, so
            // installment 1234.5 becomes "$1234.50".
            amountLabel.text = "$${String.format(Locale.UK, "%.2f", paymentInformation.installment)}"
            typeLabel.text = paymentInformation.paymentOption

            // codeLabel carries the term name.
            codeLabel.text = paymentInformation.termName
            studentNameLabel.text = "${paymentInformation.startDate} to ${paymentInformation.endDate}"
            descriptionLabel.text = paymentInformation.description
        }

        return view
    }
}
