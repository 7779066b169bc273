/*
 * Builds each row of a membership summary list from a MembershipSummary, inflating the row layout
 * when no recycled view is given. The row's position in the list picks the header and body
 * backgrounds, so the rows read as one card with rounded ends. The item's fields then fill the
 * labels. The payment option sets the suffix on the amount and decides whether a payment date
 * joins the description, and the view model supplies the facilities text that is appended last.
 */
package com.privotra.primelane.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.viewmodels.BookingSummaryViewModel
import java.text.SimpleDateFormat

class MembershipSummaryAdapter(context: Context, viewModel: BookingSummaryViewModel, objects: List<MembershipSummary>) : ArrayAdapter<MembershipSummary>(context, R.layout.membership_summary_item_view, objects) {
    /**
     * Construction throws ClassCastException unless the caller passes an ArrayList, and the size
     * of this list picks the row backgrounds below.
     */
    val list:ArrayList<MembershipSummary> = objects as ArrayList<MembershipSummary>
    val viewModel:BookingSummaryViewModel = viewModel

    @SuppressLint("SimpleDateFormat")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cv = convertView
        // A recycled row keeps the backgrounds an earlier position gave it, so every branch below
        // sets both header and body.
        if(cv == null) { cv = View.inflate(context, R.layout.membership_summary_item_view, null) }

        val member = getItem(position)
        // First and last rows get rounded corners; a single row gets both
        if(list.size > 1) {
            // With three rows, position 0 gets the rounded top, position 2 gets the rounded
            // bottom, and position 1 gets flat colors.
            if (position == 0) {
                cv?.findViewById<LinearLayout>(R.id.headerLayout)?.setBackgroundResource(R.drawable.debit_round_top)
                cv?.findViewById<LinearLayout>(R.id.bodyLayout)?.setBackgroundColor(Color.WHITE)
            }
            else if (position == list.size - 1) {
                cv?.findViewById<LinearLayout>(R.id.headerLayout)?.setBackgroundResource(R.color.debit_title_color)
                cv?.findViewById<LinearLayout>(R.id.bodyLayout)?.setBackgroundResource(R.drawable.round_bottom)
            }
            else {
                cv?.findViewById<LinearLayout>(R.id.headerLayout)?.setBackgroundResource(R.color.debit_title_color)
                cv?.findViewById<LinearLayout>(R.id.bodyLayout)?.setBackgroundColor(Color.WHITE)
            }
        }
        else {
            cv?.findViewById<LinearLayout>(R.id.headerLayout)?.setBackgroundResource(R.drawable.debit_round_top)
            cv?.findViewById<LinearLayout>(R.id.bodyLayout)?.setBackgroundResource(R.drawable.round_bottom)
        }

        member?.let {
            cv?.findViewById<TextView>(R.id.membershipPackageNameLabel)?.text = it.membershipName

            // For an installment of 50, DirectDebit with a paymentFrequency of Weekly gives "$50
            // Weekly". The three upfront-style options put the raw endDateStr on a second line,
            // and any other option shows only "$50".
            var amountStr = "\$${it.installment}"
            amountStr += when(it.paymentOption) {
                "Upfront" -> "\n${it.endDateStr}"
                "CreditCardStripe" -> "\n${it.endDateStr}"
                "credit_card_stripe" -> "\n${it.endDateStr}"
                "DirectDebit" -> " ${it.paymentFrequency}"
                else -> ""
            }

            cv?.findViewById<TextView>(R.id.amountLabel)?.text = amountStr
            cv?.findViewById<TextView>(R.id.studentNameLabel)?.text = it.studentName
            cv?.findViewById<TextView>(R.id.centreNameLabel)?.text = it.centreName
            cv?.findViewById<TextView>(R.id.referenceNumberOrPaymentOptionLabel)?.text = it.accountReferenceNumber

            val dfDb = SimpleDateFormat("yyyy-MM-dd")
            val dfApp = SimpleDateFormat("dd-MM-yyyy")
            // endDateStr is read as year-month-day and shown as day-month-year. Text that does not
            // match this pattern throws, which hides the label while the rest of the row still
            // renders.
            try {
                val date = dfApp.format(dfDb.parse(it.endDateStr))
                cv?.findViewById<TextView>(R.id.endDateLabel)?.text = "End by $date"
                cv?.findViewById<TextView>(R.id.endDateLabel)?.setHidden(false)
            }
            catch (ex:Exception) {
                cv?.findViewById<TextView>(R.id.endDateLabel)?.setHidden(true)
                ex.printStackTrace()
            }

            // The pass-count text is set even when the label is hidden.
            cv?.findViewById<TextView>(R.id.visitPassesLeftLabel)?.setHidden(!it.isVisitPass)
            cv?.findViewById<TextView>(R.id.visitPassesLeftLabel)?.text = "${it.numberOfVisitPassLeft}/${it.numberOfVisitPass} Visit Passes"

            var descriptionStr = it.description
            // The dash placeholder stays at the top when the payment date or facilities sections
            // are appended after it.
            if(descriptionStr.isEmpty()) descriptionStr = "-"

            val createdAt = it.createdAt
            // A payment date is added only for the same three options that show the end date in
            // the amount, and only when createdAt has text.
            if((it.paymentOption == "Upfront" || it.paymentOption == "CreditCardStripe" || it.paymentOption == "credit_card_stripe") && createdAt.isNotEmpty()) {
                descriptionStr += "\n\nPayment Date:\n$createdAt"
            }

            // An empty result from the view model adds no facilities section.
            val facilityTxt = viewModel.getFacilityText(it.facilities)
            if(facilityTxt.isNotEmpty()) {
                descriptionStr += "\n\nFacilities:\n$facilityTxt"
            }

            cv?.findViewById<TextView>(R.id.descriptionLabel)?.text = descriptionStr
        }

        // cv cannot be null here, because it is inflated whenever no view was passed in.
        return cv!!
    }
}
