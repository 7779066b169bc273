/*
 * Lists direct debit summaries per student as stacked cards, with a rounded top on the first card
 * and a rounded bottom on the last. getView styles the card edges from the row position and list
 * size. It then fills the student, centre, level, description and programme labels and builds the
 * amount and class-time text. It asks BookingSummaryViewModel for the class day using the whole
 * list and the row index.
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
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.viewmodels.BookingSummaryViewModel

class DebitSummaryAdapter(context: Context, val viewModel: BookingSummaryViewModel, objects: MutableList<StudentDirectDebitSummary>)
    : ArrayAdapter<StudentDirectDebitSummary>(context, R.layout.debit_summary_item_view, objects) {

    /**
     * Construction throws ClassCastException if objects is not an ArrayList. The list's size
     * drives the edge styling, and the list itself goes to getClassDay.
     */
    val list:ArrayList<StudentDirectDebitSummary> = objects as ArrayList<StudentDirectDebitSummary>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val itemView: View = convertView ?: View.inflate(
            this.context,  R.layout.debit_summary_item_view, null)
        val item = getItem(position)

        // Both layouts are reset on each call because rows are recycled. With 2 items, row 0 is
        // the top card and row 1 the bottom one, so no row takes the middle branch.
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
        // A null centre name is formatted as an empty string.
        itemView.findViewById<TextView>(R.id.centreProgramLabel).text = ViewUtils.formatCenterName(item?.centreName ?: "").toString()
        itemView.findViewById<TextView>(R.id.studentLevelLabel).text = item?.studentLevelName ?: ""
        itemView.findViewById<TextView>(R.id.descriptionLabel).text = item?.description ?: ""
        itemView.findViewById<TextView>(R.id.programLabel).text = item?.programName ?: ""
        // The amount and the class time are set or cleared together, so a recycled row never shows
        // one row's amount beside another row's time.
        if (item != null) {
            itemView.findViewById<TextView>(R.id.amountLabel).text = "$${item.installment} ${item.paymentFrequency}"
            val classDay = viewModel.getClassDay(list, position)
            // The day goes on the first line and the item's classTime on the second, so the label
            // spans two lines.
            itemView.findViewById<TextView>(R.id.classTimeLabel).text = "$classDay\n${item.classTime}"
        }
        else {
            itemView.findViewById<TextView>(R.id.amountLabel).text = ""
            itemView.findViewById<TextView>(R.id.classTimeLabel).text = ""
        }
        return itemView
    }

}
