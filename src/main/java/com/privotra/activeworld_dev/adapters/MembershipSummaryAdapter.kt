/*
 * Fills each row of a membership summary list from a MembershipSummary, with the card backgrounds
 * chosen by the row's place in the list. getView reuses or inflates the item view and sets the
 * header and body backgrounds. It then turns the item's fields into label text: a reformatted end
 * date, an amount whose suffix depends on paymentOption, and a description that gathers payment
 * date and facility lines. BookingSummaryViewModel is used only to turn the facilities into text.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.R
import java.util.ArrayList

class MembershipSummaryAdapter(context: Context, val viewModel: BookingSummaryViewModel, objects: List<MembershipSummary>) : ArrayAdapter<MembershipSummary>(context, R.layout.membership_summary_item_view, objects) {
    /**
     * The constructor casts objects to ArrayList, so callers must pass an ArrayList; any other
     * List type throws here.
     */
    val list: ArrayList<MembershipSummary> = objects as ArrayList<MembershipSummary>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView keeps the backgrounds, texts and visibility of whatever row used
        // it before. That is why every branch below sets both layouts, and why the promo layout is
        // reset on each call.
        var convertView = convertView

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.membership_summary_item_view, null)!!
        }

        // Round the top of the first card and the bottom of the last one
        if (list.size > 1) {
            if (position == 0) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            } else if (position == list.size - 1) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
            } else {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
        } else {
            // A single item, or an empty list, gets both the rounded top and the rounded bottom,
            // so it shows as one closed card.
            convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
            convertView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
        }

        val membershipSummary = getItem(position)

        // Labels are only filled when getItem returns a non-null item.
        if (membershipSummary != null) {

            convertView.findViewById<TextView>(R.id.membershipPackageNameLabel).text = membershipSummary.membershipName
            var dateStr = membershipSummary.endDateStr
            // Only a string that DateUtils.isYyyyMmDd accepts is reformatted. Otherwise, or when
            // parsing throws or returns null, dateStr keeps the raw endDateStr, and that raw text
            // is what the amount and end date labels show.
            if (DateUtils.isYyyyMmDd(dateStr)) {

                try {
                    val date = DateUtils.yyyyMmDdDateFormatter.parse(dateStr)
                    if (date != null) {
                        dateStr = DateUtils.ddMmYyyyDateFormatter.format(date)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Example: installment 25 with DirectDebit and paymentFrequency Weekly gives "$25
            // Weekly". Upfront or either Stripe spelling gives "$25" then a new line and dateStr.
            // Any other option leaves just "$25".
            var installment = "$" + membershipSummary.installment

            installment += when (membershipSummary.paymentOption) {
                "DirectDebit" -> " " + membershipSummary.paymentFrequency

                "Upfront" -> "\n" + dateStr

                "CreditCardStripe" -> "\n" + dateStr

                "credit_card_stripe" -> "\n" + dateStr

                else -> ""
            }


            convertView.findViewById<TextView>(R.id.amountLabel).text = installment
            convertView.findViewById<TextView>(R.id.studentNameLabel).text = membershipSummary.studentName
            convertView.findViewById<TextView>(R.id.centreNameLabel).text = membershipSummary.centreName
            convertView.findViewById<TextView>(R.id.referenceNumberOrPaymentOptionLabel).text = membershipSummary.accountReferenceNumber
            convertView.findViewById<TextView>(R.id.endDateLabel).text = "End by $dateStr"
            // setHidden gets dateStr.isEmpty(), so an empty end date is what hides this label,
            // even though its text was set above.
            convertView.findViewById<TextView>(R.id.endDateLabel).setHidden(dateStr.isEmpty())

            convertView.findViewById<TextView>(R.id.visitPassesLeftLabel).setHidden(!membershipSummary.isVisitPass)

            // The text is set even when the label is hidden. For example, 3 passes left of 10
            // reads "3/10 Visit Passes".
            convertView.findViewById<TextView>(R.id.visitPassesLeftLabel).text = membershipSummary.numberOfVisitPassLeft.toString() + "/" + membershipSummary.numberOfVisitPass.toString() + " Visit Passes"


            // An empty description becomes "-". The payment date and the facilities are then added
            // as blocks after a blank line, so a bare description can read "-\n\nPayment
            // Date:\n<createdAt>".
            var descriptionStr = membershipSummary.description

            if (descriptionStr.isEmpty())
                descriptionStr = "-"

            var createdAt = membershipSummary.createdAt

            // Only the three upfront or card payment options add the payment date, and only when
            // createdAt is not empty.
            if (membershipSummary.paymentOption == "Upfront" || membershipSummary.paymentOption == "CreditCardStripe" || membershipSummary.paymentOption == "credit_card_stripe")
                if (createdAt.isNotEmpty())
                    descriptionStr += "\n\nPayment Date:\n$createdAt"

            var facilitiesStr = viewModel.getFacilityText(membershipSummary.facilities)

            if (facilitiesStr.isNotEmpty())
                descriptionStr += "\n\nFacilities:\n$facilitiesStr"

            convertView.findViewById<TextView>(R.id.descriptionLabel).text = descriptionStr


            // The promo layout is hidden first, so a recycled view does not keep a promo block
            // from an earlier item that had a code.
            convertView.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.GONE

            if (membershipSummary.promotionCode.isNotEmpty()){
                convertView.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.VISIBLE
                convertView.findViewById<TextView>(R.id.promoCodeLabel).text = "Promo Code: ${membershipSummary.promotionCode.uppercase()}"
                convertView.findViewById<TextView>(R.id.promoNoteLabel).text = membershipSummary.promocodeNotes
            }

        }


        return convertView

    }

}
