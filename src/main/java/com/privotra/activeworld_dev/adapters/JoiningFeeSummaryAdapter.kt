/*
 * Renders joining-fee summaries as cards in an ArrayAdapter, choosing rounded or square
 * backgrounds by position so only the first row has a rounded top and only the last a rounded
 * bottom. Each row shows the membership, dollar installment, student, centre, payment option and a
 * description followed by a facilities list formatted by BookingSummaryViewModel. A promotion
 * section appears only when the fee has a non-empty promotion code.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.privotra.activeworld_dev.models.JoiningFeeSummary
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.R

import java.util.ArrayList
import java.util.Locale

class JoiningFeeSummaryAdapter(context: Context, val viewModel: BookingSummaryViewModel, objects: List<JoiningFeeSummary>) : ArrayAdapter<JoiningFeeSummary>(context, R.layout.membership_summary_item_view, objects) {
    /**
     * Kept to read the row count when choosing backgrounds.
     */
    val list: ArrayList<JoiningFeeSummary>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Reuses a recycled row when given; otherwise inflates a new one without a parent.
        convertView = convertView ?: View.inflate(context, R.layout.membership_summary_item_view, null)!!
        val joiningFee = getItem(position)
        // With three rows, position 0 gets the rounded header top, position 2 the rounded body
        // bottom and position 1 neither; a single row gets both.
        if (list.size > 1) {
            if (position == 0) {
                convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
            else if (position == list.size - 1) {
                convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
            }
            else {
                convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
        }
        else {
            convertView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
            convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
        }
        if (joiningFee != null) {
            (convertView.findViewById(R.id.membershipPackageNameLabel) as TextView).text = joiningFee!!.membershipName
            (convertView.findViewById(R.id.amountLabel) as TextView).text = "$" + joiningFee.installment
            (convertView.findViewById(R.id.studentNameLabel) as TextView).text = joiningFee.studentName
            (convertView.findViewById(R.id.centreNameLabel) as TextView).text = joiningFee.centreName
            (convertView.findViewById(R.id.referenceNumberOrPaymentOptionLabel) as TextView).text = joiningFee.paymentOption
            val facilityText = viewModel.getFacilityText(joiningFee.facilities)
            (convertView.findViewById(R.id.descriptionLabel) as TextView).text = joiningFee.description + "\n\nFacilities:\n" + facilityText
            // Hidden first on every bind because a recycled row may still show the previous fee's
            // promo section.
            convertView.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.GONE
            if (joiningFee.promotionCode.length > 0) {
                convertView.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.VISIBLE
                val promotionCode = (convertView.findViewById(R.id.promoCodeLabel) as TextView)
                // Locale.ROOT keeps the upper-casing the same whatever the device language.
                promotionCode.text = "Promo Code: " + joiningFee.promotionCode.uppercase(Locale.ROOT)
                (convertView.findViewById(R.id.promoNoteLabel) as TextView).text = joiningFee.promocodeNotes
            }
        }
        return convertView
    }

    init {
        // The cast throws if objects is not an ArrayList, and it keeps the caller's list object
        // rather than a copy.
        list = objects as ArrayList<JoiningFeeSummary>
    }
}
