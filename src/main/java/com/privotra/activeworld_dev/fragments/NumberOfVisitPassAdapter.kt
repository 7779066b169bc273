/*
 * A spinner adapter for `MembershipPackageCost` items that shows only each item's visit-pass
 * count, end-aligned, both in the closed spinner and in its drop-down. `MaterialSpinnerAdapter`
 * builds each row view, and its text is then overwritten whenever that view is a TextView.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.models.MembershipPackageCost

class NumberOfVisitPassAdapter(
    context: Context,
    spinner: Spinner,
    resource: Int,
    objects: List<MembershipPackageCost>
) :
    MaterialSpinnerAdapter<MembershipPackageCost>(context, spinner, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)

        // A null item, or a missing count, is shown as 0.
        val selectedServiceTypeValue = getItem(position)?.numberOfVisitPass ?: 0

        (view as? TextView)?.apply {
            text = "$selectedServiceTypeValue"
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)

        val selectedServiceTypeValue = getItem(position)?.numberOfVisitPass ?: 0

        (view as? TextView)?.apply {
            text = "$selectedServiceTypeValue"
            // Only the closed spinner is forced to black; drop-down rows keep the colour the
            // superclass gave them.
            setTextColor(Color.BLACK)
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        }

        return view
    }
}
