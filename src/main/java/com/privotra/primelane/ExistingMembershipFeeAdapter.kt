/*
 * Fills a list of the user's current memberships, one row per entry in currentMemberships, in list
 * order. Each new row is inflated from one layout, and a holder caching its four text views is
 * stored in the row's tag. Recycled rows reuse that holder and are filled again from the
 * membership at their position.
 */
package com.privotra.primelane

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.privotra.primelane.models.CurrentMembership

class ExistingMembershipFeeAdapter(var context: Context, var currentMemberships: ArrayList<CurrentMembership>) : BaseAdapter() {

    private class ViewHolder(itemView: View) {
        var nameLabel: TextView = itemView.findViewById(R.id.name)
        var programLabel: TextView = itemView.findViewById(R.id.program_name)
        var descriptionLabel: TextView = itemView.findViewById(R.id.description)
        var installmentLabel: TextView = itemView.findViewById(R.id.installment_label)
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.current_membership_item_view, viewGroup, false)
            holder = ViewHolder(view)
            // The tag is what lets the recycled branch below get the cached views back without
            // calling findViewById again.
            view?.tag = holder
        } else {
            view = convertView
            // This assumes every recycled view was inflated by this adapter and so carries a
            // ViewHolder tag; any other view would make the cast throw.
            holder = convertView.tag as ViewHolder
        }

        val fee = getItem(position) as CurrentMembership
        holder.nameLabel.text = fee.studentName
        holder.programLabel.text = fee.name
        holder.descriptionLabel.text = fee.description
        // For an installment of 25 with a frequency of Monthly, the label reads "$25" on one line
        // and "Monthly" on the next.
        holder.installmentLabel.text = "$" + fee.installment + "\n" + fee.paymentFrequency

        return view
    }

    override fun getItem(position: Int): Any {
        return currentMemberships[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so after the list changes an id may point to a different
        // membership.
        return position.toLong()
    }

    override fun getCount(): Int {
        return currentMemberships.size
    }

}
