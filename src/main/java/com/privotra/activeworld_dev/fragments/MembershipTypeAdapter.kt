/*
 * Labels MembershipPrice items in a spinner in the same way. The base MaterialSpinnerAdapter
 * supplies each row, and this adapter replaces the row's text with membershipTypeName, aligned to
 * the end. Only the closed view also gets black text.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.models.MembershipPrice

class MembershipTypeAdapter(context: Context, spinner: Spinner,
                         resource: Int, objects: List<MembershipPrice>)
    : MaterialSpinnerAdapter<MembershipPrice>(context, spinner, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?,
                                 parent: ViewGroup): View {

        val view = super.getDropDownView(position, convertView, parent)

        val item = getItem(position)

        // A missing item or name gives an empty label rather than a placeholder resource, unlike
        // the package cost adapter.
        val text = item?.membershipTypeName ?: ""

        if (view is TextView) {
            view.text = text
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = super.getView(position, convertView, parent)

        val item = getItem(position)

        val text = item?.membershipTypeName ?: ""

        // Rows that are not a TextView are passed back exactly as the base adapter built them.
        if (view is TextView) {
            view.text = text
            view.setTextColor(Color.BLACK)
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

}
