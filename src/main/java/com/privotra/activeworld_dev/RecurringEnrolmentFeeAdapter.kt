/*
 * Displays a list of recurring enrolment fees, one row per entry, using the current membership
 * item layout. getView recycles rows: when a row is first built, its four TextViews are looked up
 * once and stored in a ViewHolder on the view's tag, and recycled rows read them back from that
 * tag. getCount and getItem both read the same list, so changes to it appear only after the list
 * redraws.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.RecurringEnrolmentFee
import com.privotra.primelane.R

class RecurringEnrolmentFeeAdapter(var context: Context, var recurringEnrolmentFees: ArrayList<RecurringEnrolmentFee>): BaseAdapter() {
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val viewHolder: RecurringEnrolmentFeeAdapter.ViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.current_membership_item_view, viewGroup, false)
            viewHolder = RecurringEnrolmentFeeAdapter.ViewHolder(view)
            // Storing the holder on the tag lets the else branch skip the findViewById lookups on
            // reuse.
            view.tag = viewHolder
        }
        else {
            view = convertView
            viewHolder = view.tag as RecurringEnrolmentFeeAdapter.ViewHolder
        }
        val recurringEnrolmentFee = this.getItem(position) as RecurringEnrolmentFee
        viewHolder.nameLabel.text = "${recurringEnrolmentFee.firstName} ${recurringEnrolmentFee.lastName}"
        viewHolder.programLabel.text = recurringEnrolmentFee.programName
        viewHolder.descriptionLabel.text = recurringEnrolmentFee.description
        // Builds a two-line label: a dollar sign with the installment, then the renewal date
        // string on the next line, e.g. installment 25 gives "$25" above the date.
        viewHolder.installmentLabel.text = "$${recurringEnrolmentFee.installment}\n${recurringEnrolmentFee.renewalDateStr}"
        return view
    }

    override fun getItem(position: Int): Any {
        return this.recurringEnrolmentFees[position]
    }

    /**
     * Ids are just positions, so they do not stay with an entry when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return this.recurringEnrolmentFees.size
    }

    private class ViewHolder(itemView: View) {
        var nameLabel: TextView = itemView.findViewById(R.id.name)
        var programLabel: TextView = itemView.findViewById(R.id.program_name)
        var descriptionLabel: TextView = itemView.findViewById(R.id.description)
        var installmentLabel: TextView = itemView.findViewById(R.id.installment_label)
    }
}
