/*
 * Shows one row per student's direct-debit summary, with the student name, the program, and the
 * instalment amount above the payment frequency. Each row's background is picked from its position
 * so that the rows stack into a single rounded block. The layout's own background is saved on
 * first inflation, so middle rows can restore it after reuse.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.primelane.R
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.viewmodels.BookingSummaryViewModel

class AnnuallyDebitSummaryItemAdapter(
    context: Context,
    val viewModel: BookingSummaryViewModel,
    objects: List<StudentDirectDebitSummary>
) : ArrayAdapter<StudentDirectDebitSummary>(context, R.layout.debit_summary_item_view_annually, objects) {
    /**
     * The cast means callers must pass an ArrayList; its size decides which row is first, last or
     * in the middle.
     */
    val list = objects as ArrayList<StudentDirectDebitSummary>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The tag is set only when a view is first inflated, so a recycled view still carries the
        // layout's original background state even after a rounded background has replaced it.
        val view = convertView ?: View.inflate(context, R.layout.debit_summary_item_view_annually, null)
            .also { it.tag = it.background?.constantState }

        val summary = getItem(position)
        // With three rows, row 0 gets round_top and row 2 gets round_bottom. Row 1 gets the
        // layout's own background back. A single row gets full rounding.
        if (list.size > 1) {
            if (position == 0) {
                view.setBackgroundResource(R.drawable.round_top)
            } else if (position == list.size - 1) {
                view.setBackgroundResource(R.drawable.round_bottom)
            } else {
                // newDrawable builds a fresh copy from the saved state instead of sharing one
                // drawable among rows.
                view.background = (view.tag as? Drawable.ConstantState)?.newDrawable()
            }
        } else {
            view.setBackgroundResource(R.drawable.round_corner_layout)

        }

        view.findViewById<TextView>(R.id.studentNameLabel).text = summary?.name ?: ""
        view.findViewById<TextView>(R.id.programLabel).text = summary?.programName ?: ""
        // The first "$" is literal, so an instalment of 50 shows "$50" with the frequency on the
        // next line.
        view.findViewById<TextView>(R.id.amountLabel).text =
            if (summary != null) "$${summary.installment}\n${summary.paymentFrequency}" else ""

        return view
    }

}
