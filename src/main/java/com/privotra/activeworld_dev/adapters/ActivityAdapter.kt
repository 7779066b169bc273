/*
 * Lists HomeActivity items in home_activity_item_view rows. ArrayAdapter fills R.id.name from each
 * item, and this adapter also sets the duration label.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.HomeActivity
import com.privotra.primelane.R

class ActivityAdapter(context: Context, objects: List<HomeActivity>) : ArrayAdapter<HomeActivity>(context, R.layout.home_activity_item_view, R.id.name, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // The base adapter inflates or reuses the row and writes the item's toString() into
        // R.id.name.
        val row =   super.getView(position, convertView, parent)
        val durationLabel = row.findViewById<TextView>(R.id.duration_label)
        // Blank when the item is null, so a reused row never keeps an old duration.
        durationLabel.text = item?.duration ?: ""


        return row
    }
}
