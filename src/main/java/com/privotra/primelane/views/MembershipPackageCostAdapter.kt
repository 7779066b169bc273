/*
 * Shows each membership package cost's termName, right-aligned, in both the closed spinner view
 * and the drop-down, while keeping the base class's selection highlight and black text. When
 * getItem yields null, the zero_months string is shown instead.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipPackageCost

class MembershipPackageCostAdapter(context: Context, spinner: Spinner, resource: Int, objects: List<MembershipPackageCost>) : MaterialSpinnerAdapter<MembershipPackageCost>(context, spinner, resource, objects)
{
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getDropDownView(position, convertView, parent)

        val item = getItem(position)
        // The text and alignment are applied only when the row is a TextView; other row layouts
        // keep what the base adapter produced.
        val text = item?.let { item.termName } ?: run { context.getString(R.string.zero_months) }

        if (view is TextView)
        {
            view.text = text
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getView(position, convertView, parent)

        val item = getItem(position)
        // Same fallback as the drop-down, so the closed view and the list always show the same
        // label for a position.
        val text = item?.let { item.termName } ?: run { context.getString(R.string.zero_months) }

        if (view is TextView)
        {
            view.text = text

            view.setTextColor(Color.BLACK)
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        return view
    }

}
