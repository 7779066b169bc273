/*
 * Spinner adapter for direct debit minimum terms that takes each row's label from the view model
 * rather than from the item. Both the closed view and the drop-down rows reuse the base adapter's
 * views, replace their text by position and align it to the end. The closed view is also forced to
 * black text. When viewModel is null, every row shows empty text.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.models.DirectDebitMinimumTerm
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel

class DebitMinimumTermAdapter(context: Context, var viewModel: ClassConfirmationViewModel?, spinner: Spinner, resource: Int, objects: List<DirectDebitMinimumTerm>) : MaterialSpinnerAdapter<DirectDebitMinimumTerm>(context, spinner, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val text = viewModel?.getSelectedDirectDebitMinimumTermText(position) ?: ""

        // Text is only replaced when the base view is a TextView; any other view is returned
        // unchanged.
        if (view is TextView) {
            view.text = text
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)

        val text = viewModel?.getSelectedDirectDebitMinimumTermText(position) ?: ""

        if (view is TextView) {
            view.text = text
            view.setTextColor(Color.BLACK)
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }
}
