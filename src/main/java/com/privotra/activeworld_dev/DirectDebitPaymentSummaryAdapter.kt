/*
 * Binds each payment summary to a row of the payment summary item layout for a list view. The base
 * ArrayAdapter inflates or recycles the row, then getView fills in the student name, date, amount,
 * type, codes and a merged description, and tints the body according to the payment code.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.activeworld_dev.models.PaymentSummary
import com.privotra.primelane.R
import java.util.Locale

class DirectDebitPaymentSummaryAdapter(context: Context, objects: List<PaymentSummary>) : ArrayAdapter<PaymentSummary>(context, R.layout.payment_summary_item_view, R.id.dateLabel, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cellData = getItem(position)
        // The base class inflates the layout or reuses convertView and writes the item's toString
        // into dateLabel, which is then overwritten with dateString below.
        val itemView = super.getView(position, convertView, parent)
        val dateTextView = itemView.findViewById<View>(R.id.dateLabel) as TextView
        val bodyLayout = itemView.findViewById<View>(R.id.bodyLayout) as LinearLayout
        val amountTextView = itemView.findViewById<View>(R.id.amountLabel) as TextView
        val studentNameLabel = itemView.findViewById<View>(R.id.studentNameLabel) as TextView
        val typeTextView = itemView.findViewById<View>(R.id.typeLabel) as TextView
        val codeTextView = itemView.findViewById<View>(R.id.codeLabel) as TextView
        val errorCodeTextView = itemView.findViewById<View>(R.id.errorCodeLabel) as TextView
        val descriptionTextView = itemView.findViewById<View>(R.id.descriptionLabel) as TextView

        if (cellData != null) {
            studentNameLabel.visibility = View.VISIBLE
            studentNameLabel.text = cellData.studentName

            dateTextView.text = cellData.dateString

            // Locale.UK fixes the decimal separator and the dollar sign is literal text, so 12.5
            // shows as "$12.50" and 3 as "$3.00".
            val amountString = String.format(Locale.UK,"$%.2f", cellData.amount)
            amountTextView.text = amountString

            typeTextView.text = cellData.type
            codeTextView.text = cellData.code
            errorCodeTextView.text = cellData.errorCode

            // Joins the two texts with a newline only when both are non-empty: "Paid" and "Weekly"
            // give "Paid\nWeekly", while an empty description gives just "Weekly".
            var description = cellData.description
            if (cellData.typeDescription.isNotEmpty()) {
                if (description.isNotEmpty())
                    description += "\n"
                description += cellData.typeDescription
            }
            descriptionTextView.text = description

            // Codes R, RF and LS get the rejected colour, and L, N, P and PRE get the overdue
            // colour. Any other code, including an empty one, is set to white, so a recycled row
            // does not keep an earlier tint.
            if (cellData.code == "R" || cellData.code == "RF" || cellData.code == "LS") {
                bodyLayout.setBackgroundResource(R.color.rejected_payment_background)
            } else if (cellData.code == "L" || cellData.code == "N" || cellData.code == "P" || cellData.code == "PRE") {
                bodyLayout.setBackgroundResource(R.color.overdue_payment_background)
            } else {
                bodyLayout.setBackgroundColor(Color.WHITE)
            }
        }
        return itemView
    }
}
