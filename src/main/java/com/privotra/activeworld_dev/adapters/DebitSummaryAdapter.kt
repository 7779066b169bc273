/*
 * Binds one row of a direct-debit summary list from a StudentDirectDebitSummary, styling it as
 * part of one card: a rounded top on the first row, a rounded bottom on the last row and both on a
 * single row. For each item it fills the name, centre, level, description and program, then the
 * amount and a two-line class time built from the view model's class day for that position. Rows
 * without an item get empty amount and time labels, and the promo block appears only for a
 * non-empty promotion code.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.R

import java.util.Locale

class DebitSummaryAdapter( context: Context, val viewModel: BookingSummaryViewModel, objects: List<StudentDirectDebitSummary>) : ArrayAdapter<StudentDirectDebitSummary>(context, R.layout.debit_summary_item_view, objects) {

    val list: ArrayList<StudentDirectDebitSummary>
    init {
        // The caller must pass an ArrayList or this cast throws; list.size decides which row
        // counts as first or last.
        list = objects as ArrayList<StudentDirectDebitSummary>
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        if(convertView == null){
            convertView =  View.inflate(context, R.layout.debit_summary_item_view,null)


        }
        val item:StudentDirectDebitSummary? = getItem(position)

        // Every branch sets both backgrounds, so a recycled row never keeps the rounded edge of
        // its previous position.
        if (list.size > 1) {

            if (position == 0) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)

            }

            else if (position == list.size - 1) {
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
        convertView!!.findViewById<TextView>(R.id.studentNameLabel).text = item?.name ?: ""
        val centreName = item?.centreName ?: ""
        convertView!!.findViewById<TextView>(R.id.centreProgramLabel).text = ViewUtils.formatCenterName(centreName).toString()
        convertView!!.findViewById<TextView>(R.id.studentLevelLabel).text = item?.studentLevelName ?: ""
        convertView!!.findViewById<TextView>(R.id.descriptionLabel).text =item?.description ?: ""
        convertView!!.findViewById<TextView>(R.id.programLabel).text = item?.programName ?: ""


        if(item != null){
            convertView!!.findViewById<TextView>(R.id.amountLabel).text = "\$" + item?.installment + " " + item?.paymentFrequency
            // getClassDay is given the full list plus the position rather than the item alone; its
            // text goes on the first line of the label and classTime on the second.
            val time = viewModel.getClassDay(list, position)
            convertView!!.findViewById<TextView>(R.id.classTimeLabel).text = time + "\n" + item?.classTime
        } else {
            convertView!!.findViewById<TextView>(R.id.amountLabel).text = ""
            // Both labels are cleared for a missing item so that recycled rows don't show stale
            // text.
            convertView!!.findViewById<TextView>(R.id.classTimeLabel).text = ""

        }
        // The promo block is set to GONE before the check, so only rows with a code show it even
        // when views are reused.
        convertView!!.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.GONE
        if(item != null){
            if(item.promotionCode != null && item.promotionCode?.isNotEmpty()!!) {
                convertView!!.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.VISIBLE
                convertView!!.findViewById<TextView>(R.id.promoCodeLabel).text =
                    "Promo Code: " + item.promotionCode?.toUpperCase(Locale.ROOT)
                convertView!!.findViewById<TextView>(R.id.promoNoteLabel).text = item?.promocodeNotes
            }
        }

        return convertView!!
    }
}
