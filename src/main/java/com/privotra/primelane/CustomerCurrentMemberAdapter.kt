/*
 * Supplies one row per CurrentMembership to a list, inflating current_membership_item_view only
 * when no recycled view is given. The row's four TextViews are cached in a ViewHolder stored as
 * the view's tag, and getView rebinds their text on every call.
 */
package com.privotra.primelane

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.privotra.primelane.models.CurrentMembership

class CustomerCurrentMemberAdapter(var context: Context, var currentMemberships: ArrayList<CurrentMembership>) : BaseAdapter() {

    /**
     * The !! calls fail when the holder is built if the layout lacks any of these ids.
     */
    private class ViewHolder(itemView: View) {
        var nameLabel: TextView = itemView.findViewById<TextView>(R.id.name)!!
        var programLabel: TextView = itemView.findViewById<TextView>(R.id.program_name)!!
        var descriptionLabel: TextView = itemView.findViewById<TextView>(R.id.description)!!
        var installmentLabel: TextView = itemView.findViewById<TextView>(R.id.installment_label)!!
    }

    override fun getCount(): Int {
        return currentMemberships.size
    }

    override fun getItem(position: Int): Any {
        return currentMemberships[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they are not stable when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val vh: ViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.current_membership_item_view, parent, false)
            vh = ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            // The cast assumes every recycled view was built by this method and carries a
            // ViewHolder tag.
            vh = view.tag as ViewHolder
        }

        val currentMembership = getItem(position) as CurrentMembership
        vh.nameLabel.text = currentMembership.name
        vh.programLabel.text = currentMembership.program
        vh.descriptionLabel.text = currentMembership.description
        // For an installment that prints as 49.99 and a frequency of Monthly, the label shows
        // $49.99 with Monthly on the line below.
        vh.installmentLabel.text = "$" + currentMembership.installment + "\n" +currentMembership.paymentFrequency

        return view
    }
}
