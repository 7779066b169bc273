/*
 * Lists PaymentSummary records in an ArrayAdapter, one row per record, and fills each row's labels
 * from that record's fields.
 */
package com.privotra.primelane

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.primelane.models.PaymentSummary

/**
 * Passing R.id.dateLabel lets the base ArrayAdapter write each item's string form into that label,
 * which getView then overwrites with the date.
 */
class DirectDebitPaymentSummaryAdapter(context: Context, objects: List<PaymentSummary>) : ArrayAdapter<PaymentSummary>(context, R.layout.payment_summary_item_view, R.id.dateLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val summary = getItem(position)
        // The base call inflates a new row or reuses a recycled one, so the lookups below run on
        // either kind of view.
        val view = super.getView(position, convertView, parent)

        val dateLabel = view.findViewById<TextView>(R.id.dateLabel)
        val amountLabel = view.findViewById<TextView>(R.id.amountLabel)
        val studentNameLabel = view.findViewById<TextView>(R.id.studentNameLabel)
        val typeLabel = view.findViewById<TextView>(R.id.typeLabel)
        val codeLabel = view.findViewById<TextView>(R.id.codeLabel)
        val errorCodeLabel = view.findViewById<TextView>(R.id.errorCodeLabel)
        val descriptionLabel = view.findViewById<TextView>(R.id.descriptionLabel)


        // With a null item, the row keeps whatever text the base adapter or a recycled view left
        // behind.
        if (summary != null) {

            studentNameLabel.visibility = View.VISIBLE
            studentNameLabel.text = summary.studentName

            dateLabel.text = summary.getDateString()
            // Writes a literal dollar sign followed by two decimals, so 12.5 becomes $12.50.
            amountLabel.text = String.format("$%.2f", summary.amount)

            typeLabel.text = summary.type
            codeLabel.text = summary.code
            errorCodeLabel.text = summary.errorCode
            descriptionLabel.text = summary.description
        }

        return view
    }
}
