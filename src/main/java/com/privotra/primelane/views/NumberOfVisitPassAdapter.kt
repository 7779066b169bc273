/*
 * Shows each MembershipPackageCost in a spinner as its number of visit passes, right-aligned, both
 * in the closed field and in the dropdown rows. The parent adapter builds every row, and both
 * overrides then only rewrite the text and alignment when that row is a TextView.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.primelane.models.MembershipPackageCost

class NumberOfVisitPassAdapter(context: Context, spinner: Spinner, resource: Int, objects: List<MembershipPackageCost>) : MaterialSpinnerAdapter<MembershipPackageCost>(context, spinner, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getDropDownView(position, convertView, parent)
        val cost: MembershipPackageCost? = getItem(position)
        // A null item or a null count both show as "0"; a cost with numberOfVisitPass 10 shows
        // "10".
        val visitPass = (cost?.numberOfVisitPass ?: 0).toString()

        // Rows that are not a TextView are returned as the parent built them.
        if (view is TextView) {
            view.text = visitPass
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val cost: MembershipPackageCost? = getItem(position)
        val visitPass = (cost?.numberOfVisitPass ?: 0).toString()

        if (view is TextView) {
            view.text = visitPass
            // Only the closed field is forced to black; dropdown rows keep the parent's text
            // colour.
            view.setTextColor(Color.BLACK)
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }
}
