/*
 * Adapter for a list of centres that shows each centre's name and tints only the row at
 * selectedIndex with makeup_class_color, painting every other row white.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.Centre
import com.privotra.primelane.R

class CentreListStepperAdapter(
    var activity: Activity,
    objects: MutableList<Centre>
) : ArrayAdapter<Centre>(
    activity,
    R.layout.centre_stepper_item_view,
    R.id.centreNameLabel,
    objects
) {

    /**
     * -1 matches no position, so no row is highlighted until a caller sets it.
     */
    var selectedIndex = -1
    var deleteEnabled = false
        private set
    fun setDeleteEnabled(value: Boolean) { deleteEnabled = value }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val centre = getItem(position)
        // The base adapter inflates or reuses the row and fills the label from the item's
        // toString; the next lines overwrite that with the name.
        val view = super.getView(position, convertView, parent)

        if (centre != null) {
            val label = view.findViewById<TextView>(R.id.centreNameLabel)
            label.text = centre.name

            // Both branches set a filter because recycled rows keep their old tint; without the
            // white reset, a previously selected row would stay highlighted.
            if (position == selectedIndex) {
                val background = view.background
                if (background != null) {
                    val highlight = activity.resources.getColor(R.color.makeup_class_color)
                    background.setColorFilter(highlight, PorterDuff.Mode.SRC_ATOP)
                }
            } else {
                val background = view.background
                if (background != null) {
                    background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        return view
    }
}
