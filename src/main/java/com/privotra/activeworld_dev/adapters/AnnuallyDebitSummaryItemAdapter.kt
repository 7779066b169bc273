/*
 * Shows student direct-debit summaries as a stacked card, one row per student with name, program
 * and amount. The row's position sets its background shape: rounded top for the first row, rounded
 * bottom for the last, the inflated background for rows in between, and a fully rounded shape when
 * there is only one row.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.R

import java.util.ArrayList

class AnnuallyDebitSummaryItemAdapter (context: Context, viewModel: BookingSummaryViewModel, objects : List<StudentDirectDebitSummary> ): ArrayAdapter<StudentDirectDebitSummary>( context,
    R.layout.debit_summary_item_view_annually, objects) {

    val viewModel = viewModel
    /**
     * The cast needs objects to be an ArrayList at runtime, or construction throws
     * ClassCastException.
     */
    val list = objects as ArrayList<StudentDirectDebitSummary>
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The layout's own background is saved in the tag when the row is first inflated. A reused
        // row that was once the top or bottom can then get its plain middle background back.
        val row = convertView ?: View.inflate(context, R.layout.debit_summary_item_view_annually, null).also { it.tag = it.background }
        val item = getItem(position)
        if(list.size > 1){
            if(position == 0)
                row.setBackgroundResource(R.drawable.round_top)
            else
                if(position == list.size - 1)
                    row.setBackgroundResource(R.drawable.round_bottom)
                else
                    row.background = row.tag as? Drawable
        } else {
            row.setBackgroundResource(R.drawable.round_corner_layout)
        }
        row.findViewById<TextView>(R.id.studentNameLabel).text = item?.name ?: ""
        row.findViewById<TextView>(R.id.programLabel).text = item?.programName ?: ""

        if(item != null)
            // Example: installment 120 and paymentFrequency "Annually" show "$120" on one line and
            // "Annually" below it.
            row.findViewById<TextView>(R.id.amountLabel).text = "$" + item.installment + "\n" + item.paymentFrequency
        else
            row.findViewById<TextView>(R.id.amountLabel).text =""

        return row
    }
}
