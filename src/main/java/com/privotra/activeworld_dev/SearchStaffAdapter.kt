package com.privotra.activeworld_dev

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.StaffDropdown
import com.privotra.primelane.R

/**
 * The list adapter to display the staff
 */
class SearchStaffAdapter(activity: Activity, objects: List<StaffDropdown>) : ArrayAdapter<StaffDropdown>(
        activity, R.layout.centre_stepper_item_view, R.id.centreNameLabel, objects) {

    /**
     * The calling activity
     */
    var activity: Activity = activity

    /**
     * Gets the StaffDropdown view at the given position in the adapter
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // Super inflates or reuses the row and fills centreNameLabel from toString; the staff name
        // then replaces that text.
        val view = super.getView(position, convertView, parent)

        // Set the staff name
        if (item != null) {
            val centreNameLabel = view.findViewById<TextView>(R.id.centreNameLabel)
            centreNameLabel.text = item.name
        }
        return view
    }
}
