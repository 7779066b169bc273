/*
 * Backs a Material-styled spinner of direct debit minimum terms. Row text comes from
 * ClassConfirmationViewModel by position rather than from the list items. Both the closed view and
 * the dropdown rows are end-aligned.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.primelane.models.DirectDebitMinimumTerm
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

class DebitMinimumTermAdapter(context: Context, viewModel: ClassConfirmationViewModel?, spinner: Spinner, resource: Int, objects: MutableList<DirectDebitMinimumTerm>)
    : MaterialSpinnerAdapter<DirectDebitMinimumTerm>(context, spinner, resource, objects) {
    /**
     * Nullable and mutable. While null, every row shows empty text.
     */
    var viewModel: ClassConfirmationViewModel? = viewModel

    /**
     * Takes the row view from the base adapter and replaces its text. Only rows that are TextViews
     * are changed; any other view is returned untouched.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val v = super.getDropDownView(position, convertView, parent)
        val text = viewModel?.getSelectedDirectDebitMinimumTermText (position) ?: ""


        if (v is TextView) {
                            v.text = text
                            v.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        return v
    }

    /**
     * Same text lookup as the dropdown, but the collapsed view also gets black text so the
     * selection reads clearly whatever the base styling is.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        val text = viewModel?.getSelectedDirectDebitMinimumTermText(position) ?: ""

        if (v is TextView) {
            v.text = text
            v.setTextColor(Color.BLACK)
            v.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        return v
    }


}
