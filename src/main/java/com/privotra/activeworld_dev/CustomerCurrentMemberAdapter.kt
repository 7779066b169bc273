/*
 * Feeds a list of CurrentMembership records to an Android list view, one row per record. getCount
 * and getItem read directly from the currentMemberships list. getView inflates a row only when no
 * recycled view is passed in, and caches the row's four labels in a ViewHolder stored on the
 * view's tag so reused rows skip the lookups.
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

class CustomerCurrentMemberAdapter( var context: Context, var currentMemberships: ArrayList<CurrentMembership>) : BaseAdapter()  {
    override fun getCount(): Int {
        return  currentMemberships.size
    }

    override fun getItem(position: Int): Any {
        return  currentMemberships[position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just positions, so an id refers to a different membership once the list is
        // reordered or changed.
        return  position.toLong()
    }

    private class ViewHolder(itemView: View) {
        /**
         * The !! makes construction throw if the inflated layout lacks any of these ids.
         */
        var nameLabel = itemView.findViewById<TextView>(R.id.name)!!
        var programLabel  = itemView.findViewById<TextView>(R.id.program_name)!!
        var descriptionLabel = itemView.findViewById<TextView>(R.id.description)!!
        var installmentLabel = itemView.findViewById<TextView>(R.id.installment_label)!!
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.current_membership_item_view, viewGroup, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // Recycled views carry a ViewHolder tag because this method sets one on every view it
            // inflates.
            holder = convertView.tag as ViewHolder
        }
        val currentMembership = getItem(position) as CurrentMembership
        holder.nameLabel.text = currentMembership.name
        holder.programLabel.text = currentMembership.program
        holder.descriptionLabel.text = currentMembership.description
        // If installment prints as 49.99 and paymentFrequency is "Monthly", the label shows
        // "$49.99" on one line and "Monthly" on the next.
        holder.installmentLabel.text = "\$" + "${currentMembership.installment}\n${currentMembership.paymentFrequency}"

        return view
    }
}
