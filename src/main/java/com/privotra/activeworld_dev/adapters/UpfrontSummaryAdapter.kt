/*
 * Fills one summary card for each upfront payment or enrolment fee item in a list backed by
 * ArrayAdapter. getView reuses or inflates a row and picks header and body backgrounds from the
 * row's position, so that consecutive cards read as one rounded block. It then copies the item's
 * fields into the labels. StudentUpfrontSummary and StudentEnrolmentFee items get the same labels
 * and formatting, and any promo code they carry appears in a separate section that starts hidden.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.activeworld_dev.models.StudentEnrolmentFee
import com.privotra.activeworld_dev.models.StudentUpfrontSummary
import com.privotra.activeworld_dev.models.UpfrontSummaryInterface
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.R
import java.util.Locale

class UpfrontSummaryAdapter (context: Context, val viewModel: BookingSummaryViewModel,
                             objects: MutableList<UpfrontSummaryInterface>): ArrayAdapter<UpfrontSummaryInterface>(context, R.layout.debit_summary_item_view, objects) {
    /**
     * The constructor list is cast here, so the caller must pass an ArrayList or construction
     * throws ClassCastException. list refers to the same object handed to ArrayAdapter, and its
     * size drives the choice of rounded corners in getView.
     */
    val list : ArrayList<UpfrontSummaryInterface> = objects as ArrayList<UpfrontSummaryInterface>

    /**
     * Rows are recycled, so each visual property that is set for one case is also set on the other
     * paths. Otherwise a reused row would keep the backgrounds, visibility or promo text of the
     * item it showed before.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        if(convertView == null) {
            convertView = View.inflate(this.context,R.layout.debit_summary_item_view, null)
        }
        var item : UpfrontSummaryInterface? = getItem(position)
        var promotionCode : String = ""
        var promocodeNotes : String = ""

        // With three items, position 0 gets a rounded top header and a white body, and position 2
        // gets a flat header and a rounded bottom body. Position 1 gets a flat header and a white
        // body. A list of one item gets both rounded ends.
        if (this.list.size > 1) {
            if (position == 0) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            } else if (position == this.list.size - 1) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
            } else {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
        } else {
            convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
            convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
        }

        // Set back to visible on every bind because the row may come from an earlier binding.
        convertView!!.findViewById<TextView>(R.id.activityLabel).setVisibility(View.VISIBLE)

        if (item is StudentUpfrontSummary) {
            convertView!!.findViewById<TextView>(R.id.studentNameLabel).text = (item.name)
            convertView!!.findViewById<TextView>(R.id.centreProgramLabel).text = ViewUtils.formatCenterName(item.centreName).toString()
            convertView!!.findViewById<TextView>(R.id.activityLabel).text = (item.activityName)
            convertView!!.findViewById<TextView>(R.id.studentLevelLabel).text = (item.studentLevelName)
            convertView!!.findViewById<TextView>(R.id.programLabel).text = (item.programName)
            // The amount is a dollar sign followed by the installment's toString, with no further
            // number formatting.
            convertView!!.findViewById<TextView>(R.id.amountLabel).text = ("$" + item.installment.toString())
            convertView!!.findViewById<TextView>(R.id.classTimeLabel).text = item.startDateStr + " to " + item.endDateStr

            // An empty description becomes "-", and a non-empty createdAt is appended after a
            // blank line. An empty description with createdAt X therefore shows "-", a blank line,
            // "Payment Date:" and X.
            var description : String = item.description
            if ((description.isEmpty())) {
                description = "-"
            }
            if (item.createdAt.isNotEmpty()) {
                description = description.plus("\n\nPayment Date:\n" + item.createdAt)
            }

            convertView!!.findViewById<TextView>(R.id.descriptionLabel).text = description
            promotionCode = item.promotionCode
            promocodeNotes = item.promocodeNotes
        } else if (item is StudentEnrolmentFee) {
            convertView!!.findViewById<TextView>(R.id.studentNameLabel).text = (item.name)
            convertView!!.findViewById<TextView>(R.id.centreProgramLabel).text = ViewUtils.formatCenterName(item.centreName).toString()
            convertView!!.findViewById<TextView>(R.id.activityLabel).text = (item.activityName)
            convertView!!.findViewById<TextView>(R.id.studentLevelLabel).text = (item.studentLevelName)
            convertView!!.findViewById<TextView>(R.id.programLabel).text = (item.programName)
            convertView!!.findViewById<TextView>(R.id.amountLabel).text = ("$" + item.installment.toString())
            convertView!!.findViewById<TextView>(R.id.classTimeLabel).text = item.startDateStr + " to " + item.endDateStr

            var description : String = item.description
            if ((description.isEmpty())) {
                description = "-"
            }
            if (item.createdAt.isNotEmpty()) {
                description = description.plus("\n\nPayment Date:\n" + item.createdAt)
            }

            convertView!!.findViewById<TextView>(R.id.descriptionLabel).text = description
            promotionCode = item.promotionCode
            promocodeNotes = item.promocodeNotes
        }

        // Hidden first so that a recycled row drops an earlier promo. An item of neither type
        // leaves promotionCode empty, so the section stays hidden.
        convertView.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.GONE
        if (promotionCode.isNotEmpty()) {
            convertView.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.VISIBLE
            // Locale.ROOT keeps the upper-casing of the code independent of the device language.
            convertView.findViewById<TextView>(R.id.promoCodeLabel).text = ("Promo Code: " + (promotionCode.uppercase(Locale.ROOT)))
            convertView.findViewById<TextView>(R.id.promoNoteLabel).text = promocodeNotes
        }

        return convertView
    }
}
