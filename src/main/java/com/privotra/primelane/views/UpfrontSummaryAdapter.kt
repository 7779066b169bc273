package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.primelane.R
import com.privotra.primelane.models.StudentEnrolmentFee
import com.privotra.primelane.models.StudentUpfrontSummary
import com.privotra.primelane.models.UpfrontSummaryInterface
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.viewmodels.BookingSummaryViewModel

class UpfrontSummaryAdapter(
    context: Context,
    val viewModel: BookingSummaryViewModel,
    list: MutableList<UpfrontSummaryInterface>): ArrayAdapter<UpfrontSummaryInterface>(
        context, R.layout.debit_summary_item_view, list)
{
    val list = list as ArrayList<UpfrontSummaryInterface>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps whatever the previous binding set, so every field used below is
        // reassigned on each call.
        val view = convertView
            ?: View.inflate(this.context, R.layout.debit_summary_item_view, null)

        val upfrontSummary = getItem(position)
        // With several rows, the first gets the rounded top and the last gets the rounded bottom.
        // A single row gets both roundings.
        if (this.list.size > 1) {
            when (position) {
                0 -> {
                    view.findViewById<LinearLayout>(R.id.headerLayout)
                        .setBackgroundResource(R.drawable.debit_round_top)
                    view.findViewById<LinearLayout>(R.id.bodyLayout)
                        .setBackgroundColor(Color.WHITE)
                }
                this.list.size - 1 -> {
                    view.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                    view.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
                }
                else -> {
                    view.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                    view.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
                }
            }
        }
        else {
            view.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
            view.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
        }

        // Forced visible on each bind because the row view may be reused.
        view.findViewById<TextView>(R.id.activityLabel).visibility = View.VISIBLE

        // Both summary types fill the row in the same way. Any other type leaves the row's text as
        // it was.
        if (upfrontSummary is StudentUpfrontSummary) {
            view.findViewById<TextView>(R.id.studentNameLabel).text = upfrontSummary.name
            view.findViewById<TextView>(R.id.centreProgramLabel).text =
                ViewUtils.formatCenterName(upfrontSummary.centreName).toString()

            view.findViewById<TextView>(R.id.activityLabel).text = upfrontSummary.activityName
            view.findViewById<TextView>(R.id.studentLevelLabel).text = upfrontSummary.studentLevelName
            view.findViewById<TextView>(R.id.programLabel).text = upfrontSummary.programName
            // Prefixes a dollar sign, e.g. an installment of 120.5 shows as "$120.5".
            view.findViewById<TextView>(R.id.amountLabel).text = "$${upfrontSummary.installment}"
            view.findViewById<TextView>(R.id.classTimeLabel).text =
                "${upfrontSummary.startDateStr} to ${upfrontSummary.endDateStr}"

            // "-" stands in for an empty description. A payment date is appended after a blank
            // line, e.g. "-\n\nPayment Date:\n" followed by createdAt.
            var description = "-"
            if (upfrontSummary.description.isNotEmpty()) {
                description = upfrontSummary.description
            }
            if (upfrontSummary.createdAt.isNotEmpty()) {
                description += "\n\nPayment Date:\n${upfrontSummary.createdAt}"
            }

            view.findViewById<TextView>(R.id.descriptionLabel).text = description
        }
        else if (upfrontSummary is StudentEnrolmentFee) {
            view.findViewById<TextView>(R.id.studentNameLabel).text = upfrontSummary.name
            view.findViewById<TextView>(R.id.centreProgramLabel).text =
                ViewUtils.formatCenterName(upfrontSummary.centreName).toString()

            view.findViewById<TextView>(R.id.activityLabel).text = upfrontSummary.activityName
            view.findViewById<TextView>(R.id.studentLevelLabel).text = upfrontSummary.studentLevelName
            view.findViewById<TextView>(R.id.programLabel).text = upfrontSummary.programName
            view.findViewById<TextView>(R.id.amountLabel).text = "$${upfrontSummary.installment}"
            view.findViewById<TextView>(R.id.classTimeLabel).text =
                "${upfrontSummary.startDateStr} to ${upfrontSummary.endDateStr}"

            var description = "-"
            if (upfrontSummary.description.isNotEmpty()) {
                description = upfrontSummary.description
            }
            if (upfrontSummary.createdAt.isNotEmpty()) {
                description += "\n\nPayment Date:\n${upfrontSummary.createdAt}"
            }

            view.findViewById<TextView>(R.id.descriptionLabel).text = description
        }

        return view
    }
}
