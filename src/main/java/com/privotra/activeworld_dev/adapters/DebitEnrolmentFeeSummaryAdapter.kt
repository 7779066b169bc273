/*
 * Fills one row of an enrolment fee summary list from a StudentEnrolmentFee, styling the rows so
 * that together they form one card with a rounded top and bottom. getView reuses or inflates the
 * row, picks backgrounds by position and writes the text fields. For OneOff fees it then shows no
 * class time; for other fees it asks the view model for the fee day at that position and shows the
 * renewal date. Promo details appear only when a code is present.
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
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.R

import java.util.Locale

class DebitEnrolmentFeeSummaryAdapter( context: Context, val viewModel: BookingSummaryViewModel, objects: List<StudentEnrolmentFee>) : ArrayAdapter<StudentEnrolmentFee>(context, R.layout.class_booking_summary_item_view, objects) {

    val list: ArrayList<StudentEnrolmentFee>
    init {
        // The caller must pass an ArrayList, otherwise this cast throws ClassCastException; list
        // is the same object handed to the superclass, so its size matches the number of rows.
        list = objects as ArrayList<StudentEnrolmentFee>
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if(convertView == null){
            convertView =  View.inflate(context, R.layout.class_booking_summary_item_view,null)


        }
        val item: StudentEnrolmentFee? = getItem(position)

        // With three rows, row 0 gets the rounded top header and a white body, and row 1 gets the
        // flat title colour and a white body. Row 2 gets the flat header and the rounded bottom
        // body, and a lone row gets both rounded ends.
        if (list.size > 1) {
            if (position == 0) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
            else if (position == list.size - 1) {
                convertView!!.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                convertView!!.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)

            }
            else {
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
        convertView!!.findViewById<TextView>(R.id.activityLabel).text = item?.activityName ?: ""

        if(item != null){
            // The amount reads as a dollar sign, the installment, a space and the frequency, e.g.
            // installment 40 and frequency Weekly give "$40 Weekly".
            convertView!!.findViewById<TextView>(R.id.amountLabel).text = "\$" + item?.installment + " " + item?.paymentFrequency
        } else {
            convertView!!.findViewById<TextView>(R.id.amountLabel).text = ""

        }
        if(item?.paymentFrequency == "OneOff") {
            // for OneOff enrollment tem don't display class time or contract period
            convertView!!.findViewById<TextView>(R.id.classTimeLabel).text = ""
        }
        else {
            viewModel.getClassEnrollFeeDay(list, position)
            convertView!!.findViewById<TextView>(R.id.classTimeLabel).text = item?.renewalDateStr ?: ""
        }
        // The promo block is hidden first on every bind, because a recycled row may still show the
        // promo block of an earlier item; it is reopened below only for a non-empty code.
        convertView!!.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.GONE
        if(item != null){
            if(item.promotionCode != null && item.promotionCode?.isNotEmpty()!!) {
                convertView!!.findViewById<LinearLayout>(R.id.promoOfferLayout).visibility = View.VISIBLE
                // Locale.ROOT makes the upper-casing the same whatever the device language setting
                // is.
                convertView!!.findViewById<TextView>(R.id.promoCodeLabel).text =
                    "Promo Code: " + item.promotionCode?.toUpperCase(Locale.ROOT)
                convertView!!.findViewById<TextView>(R.id.promoNoteLabel).text = item?.promocodeNotes
            }
        }
        return convertView!!
    }
}
