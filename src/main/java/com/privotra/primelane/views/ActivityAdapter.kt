/*
 * Binds each HomeActivity to a home_activity_item_view row. The base ArrayAdapter fills the name
 * view from the item's toString, and this adapter adds the duration text.
 */
package com.privotra.primelane.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.primelane.R
import com.privotra.primelane.models.HomeActivity

class ActivityAdapter(context: Context, objects: List<HomeActivity>) : ArrayAdapter<HomeActivity>(context, R.layout.home_activity_item_view, R.id.name, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val view = super.getView(position, convertView, parent)
        val durationLabel = view.findViewById<TextView>(R.id.duration_label)

        // A null item or null duration gives an empty label, so a recycled row never keeps an
        // earlier row's duration.
        durationLabel.text = item?.duration ?: ""

        return view
    }
}
