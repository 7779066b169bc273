/*
 * Adapts a list of `Student` to a spinner using the session confirmation row layout. The base
 * adapter fills names into `nameLabel`, and this class adds the age text to each dropdown row.
 */
package com.privotra.activeworld_dev.dialogs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.models.Student
import com.privotra.primelane.R

class SCSelectStudentAdapter(context: Context, spinner: Spinner, objects: List<Student>)
    : MaterialSpinnerAdapter<Student>(
        context,
        spinner,
        R.layout.session_confirmation_student_item_view,
        R.id.nameLabel,
        objects
    ) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        if (view != null) {
            val selectedItem = getItem(position)

            val ageItem: TextView = view.findViewById<View>(R.id.ageLabel) as TextView
            // A null item or null age gives just "Age: ".
            ageItem.text = "Age: ${selectedItem?.age ?: ""}"
        }

        return view
    }
}
