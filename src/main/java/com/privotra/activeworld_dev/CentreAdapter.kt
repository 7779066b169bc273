/*
 * Shows Centre items in centre_item_view. ArrayAdapter first fills R.id.name with each item's
 * toString, and getView then replaces that text with the centre name whenever the name is
 * non-empty.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.Centre
import com.privotra.primelane.R

class CentreAdapter (context: Context, objects: List<Centre>) :
    ArrayAdapter<Centre>(context, R.layout.centre_item_view, R.id.name, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val view = super.getView(position, convertView, parent)

        val textView = view.findViewById<View>(R.id.name) as TextView

        // A null item or an empty name leaves the toString text that the superclass already set.
        if (item != null) {
            if (item.name.isNotEmpty()) textView.text = item.name
        }
        return view
    }
}
