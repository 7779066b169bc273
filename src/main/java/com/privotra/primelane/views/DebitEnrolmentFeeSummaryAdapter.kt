/*
 * Renders each student enrolment fee as a summary card in a list, with rounded corners on the
 * first and last cards only. For each row, getView picks the header and body backgrounds from the
 * row's position and the list size. It then fills the labels from the item, using empty text for
 * missing values. For recurring fees it asks BookingSummaryViewModel about the row and then shows
 * the item's renewal date; for one-off fees the time label is blank.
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
import com.privotra.primelane.models.StudentEnrolmentFee
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.viewmodels.BookingSummaryViewModel

class DebitEnrolmentFeeSummaryAdapter (context:Context, val viewModel: BookingSummaryViewModel, objects: MutableList<StudentEnrolmentFee>)
    : ArrayAdapter<StudentEnrolmentFee>(context, R.layout.class_booking_summary_item_view, objects) {

    /**
     * This is a cast, not a conversion, so construction throws ClassCastException unless objects
     * is an ArrayList. The list is used for its size and handed whole to the view model.
     */
    val list:ArrayList<StudentEnrolmentFee> = objects as ArrayList<StudentEnrolmentFee>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val itemView: View = convertView ?: View.inflate(
            this.context,  R.layout.class_booking_summary_item_view, null)
        val item = getItem(position)

        // Every branch sets both backgrounds, so a recycled convertView never keeps the previous
        // row's styling. With 3 items, row 0 gets the rounded top and a white body, row 1 a flat
        // header and a white body, and row 2 a flat header and a rounded bottom. A single item
        // gets both rounded ends.
        if (list.size > 1) {
            if (position == 0) {
                    itemView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
                    itemView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            } else if (position == list.size-1) {
                itemView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                itemView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
            } else {
                itemView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.color.debit_title_color)
                itemView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundColor(Color.WHITE)
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.headerLayout).setBackgroundResource(R.drawable.debit_round_top)
            itemView.findViewById<LinearLayout>(R.id.bodyLayout).setBackgroundResource(R.drawable.round_bottom)
        }

        itemView.findViewById<TextView>(R.id.studentNameLabel).text = item?.name ?: ""
        itemView.findViewById<TextView>(R.id.centreProgramLabel).text = ViewUtils.formatCenterName(item?.centreName ?: "").toString()
        itemView.findViewById<TextView>(R.id.studentLevelLabel).text = item?.studentLevelName ?: ""
        itemView.findViewById<TextView>(R.id.descriptionLabel).text = item?.description ?: ""
        itemView.findViewById<TextView>(R.id.programLabel).text = item?.programName ?: ""
        itemView.findViewById<TextView>(R.id.activityLabel).text = item?.activityName ?: ""
        // An installment of 25.0 with a frequency of Weekly shows as "$25.0 Weekly". A null item
        // clears the label so recycled text does not linger.
        if (item != null)
             itemView.findViewById<TextView>(R.id.amountLabel).text = "$${item.installment} ${item.paymentFrequency}"
        else
            itemView.findViewById<TextView>(R.id.amountLabel).text = ""
        // The exact string OneOff blanks the time label. Any other value, including a null item,
        // goes to the view model first.
        if (item?.paymentFrequency == "OneOff") {
            itemView.findViewById<TextView>(R.id.classTimeLabel).text = ""
        }
        else {
            // The return value is discarded. The call runs before renewalDateStr is read for the
            // label.
            viewModel.getClassEnrollFeeDay(list, position)
            itemView.findViewById<TextView>(R.id.classTimeLabel).text = (item?.renewalDateStr ?: "")
        }
        return itemView
    }

}
