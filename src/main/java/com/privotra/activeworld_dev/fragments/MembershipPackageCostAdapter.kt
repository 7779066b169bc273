/*
 * Labels MembershipPackageCost items in a spinner. MaterialSpinnerAdapter first builds or reuses
 * each row, and this adapter then overwrites the row's text with the item's termName. The closed
 * view and the drop-down rows share that labelling logic and both align text to the end. Only the
 * closed view also forces black text.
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
import com.privotra.primelane.R

class MembershipPackageCostAdapter(context: Context, spinner: Spinner,
                                                    resource: Int, objects: List<MembershipPackageCost>)
    : MaterialSpinnerAdapter<MembershipPackageCost>(context, spinner, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?,
                                 parent: ViewGroup): View {

            val view = super.getDropDownView(position, convertView, parent)

            val item = getItem(position)

            // A null item or a null termName falls back to the zero_months string resource, so the
            // row still gets a label.
            val text = item?.termName ?: context.getString(R.string.zero_months)

            // Only a TextView row is relabelled; any other view from the base adapter is returned
            // unchanged.
            if (view is TextView) {
            view.text = text
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = super.getView(position, convertView, parent)

        val item = getItem(position)

        val text = item?.termName ?: context.getString(R.string.zero_months)

        if (view is TextView) {
            view.text = text
            view.setTextColor(Color.BLACK)
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

}
