/*
 * Shows one list row per current membership, each with student name, program, description and
 * installment text. The list view asks getCount for the size, and getView fills each row from
 * getItem at the same position. Rows are recycled: the first inflation stores a ViewHolder in the
 * row's tag, and later calls reuse it instead of finding the labels again.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.CurrentMembership
import com.privotra.primelane.R

import java.util.ArrayList

class ExistingMembershipFeeAdapter(
    var context: Context,
    var currentMemberships : ArrayList<CurrentMembership>) : BaseAdapter()  {

    /**
     * Looks up the four labels once, when a row is first inflated, so recycled rows skip the
     * findViewById calls.
     */
    private class ViewHolder(itemView: View) {
        var nameLabel: TextView = itemView.findViewById<View>(R.id.name) as TextView
        var programLabel: TextView = itemView.findViewById<View>(R.id.program_name) as TextView
        var descriptionLabel: TextView = itemView.findViewById<View>(R.id.description) as TextView
        var installmentLabel: TextView = itemView.findViewById<View>(R.id.installment_label) as TextView

    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View? {

        var view: View? = null
        val holder: ViewHolder
        // A null convertView means no row can be reused. The layout is inflated against the parent
        // with attach set to false, because the list view adds the row itself.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.current_membership_item_view, viewGroup, false)
            holder = ViewHolder(view!!)
            view.tag = holder
        } else {
            view = convertView
            // A recycled row was inflated by the branch above, so its tag already holds a
            // ViewHolder.
            holder = convertView.tag as ViewHolder
        }
        val membership = getItem(position) as CurrentMembership
        holder.nameLabel.text = membership.studentName
        holder.programLabel.text = membership.name
        holder.descriptionLabel.text = membership.description
        // Puts the amount and frequency on two lines. For example, installment 50 and frequency
        // Monthly show as "$50" over "Monthly".
        holder.installmentLabel.text = "$" + membership.installment + "\n"+ membership.paymentFrequency
        return view
    }

    override fun getItem(position: Int): Any {
        return currentMemberships[position]
    }

    override fun getCount(): Int {
        return currentMemberships.size
    }

    /**
     * The id is the row position, so it changes when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
