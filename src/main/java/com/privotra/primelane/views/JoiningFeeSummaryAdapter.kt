/*
 * Renders joining-fee summaries as stacked rows that together look like one card, using the shared
 * membership summary row layout. getView reuses or inflates a row and picks header and body
 * backgrounds from the row's position. It then fills the labels from the JoiningFeeSummary and
 * asks BookingSummaryViewModel to format the facilities text.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.primelane.R
import com.privotra.primelane.models.JoiningFeeSummary
import com.privotra.primelane.viewmodels.BookingSummaryViewModel
import java.util.ArrayList

class JoiningFeeSummaryAdapter(context: Context, val viewModel: BookingSummaryViewModel, objects: MutableList<JoiningFeeSummary>): ArrayAdapter<JoiningFeeSummary>(context, R.layout.membership_summary_item_view, objects) {
    val list: ArrayList<JoiningFeeSummary>

    init {
        // The cast throws ClassCastException unless the caller passes an ArrayList; list.size is
        // what decides the first and last rows below.
        list = objects as ArrayList<JoiningFeeSummary>
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val joiningFee = getItem(position)
        // A recycled row is reused as is; a new row is inflated only when convertView is null.
        convertView = if (convertView == null) View.inflate(context, R.layout.membership_summary_item_view, null) else convertView
        // The rows together draw one card. The first row gets the rounded top and the last row the
        // rounded bottom. Middle rows get the plain title colour and a white body.
        if (list.size > 1) {
            // For example, with 3 items position 0 gets the rounded top, position 2 the rounded
            // bottom and position 1 the plain middle look.
            if (position == 0) {
                convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            } else if (position == list.size - 1) {
                convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
            } else {
                convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
        } else {
            // A single item is both first and last, so it gets the rounded top and the rounded
            // bottom.
            convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
            convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
        }
        if (joiningFee != null) {
            convertView.findViewById<TextView>(R.id.membershipPackageNameLabel).text = joiningFee.membershipName
            // The amount is the installment's string form with a dollar sign in front, so 25.0
            // shows as "$25.0".
            convertView.findViewById<TextView>(R.id.amountLabel).text = "$" + (joiningFee.installment)
            convertView.findViewById<TextView>(R.id.studentNameLabel).text = joiningFee.studentName
            convertView.findViewById<TextView>(R.id.centreNameLabel).text = joiningFee.centreName
            convertView.findViewById<TextView>(R.id.referenceNumberOrPaymentOptionLabel).text = joiningFee.paymentOption
            val facilities = viewModel.getFacilityText(joiningFee.facilities)
            // The description is followed by a blank line, a "Facilities:" heading and the view
            // model's formatted facilities on the next line.
            convertView.findViewById<TextView>(R.id.descriptionLabel).text = """${joiningFee.description}

Facilities:
$facilities"""
        }
        return convertView
    }
}
