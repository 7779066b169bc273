/*
 * Spinner adapter for UpfrontTerm choices. It overwrites the text built by MaterialSpinnerAdapter
 * with each term's formattedName in both the drop-down list and the closed spinner, letting the
 * text wrap to at least two lines and aligning it to the text end.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.primelane.models.UpfrontTerm
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

class UpfrontTermAdapter(context: Context, var viewModel: ClassConfirmationViewModel?,
                         spinner: Spinner,
                         resource: Int,
                         list: MutableList<UpfrontTerm>)
: MaterialSpinnerAdapter<UpfrontTerm>(context, spinner, resource, list) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View
    {
        val view = super.getDropDownView(position, convertView, parent)
        val upfrontTerm = getItem(position)
        // Only TextView rows are restyled; any other view is returned exactly as the superclass
        // built it. A null item shows empty text.
        if (view is TextView) {
            with(view) {
                text = "${upfrontTerm?.formattedName ?: ""}"
                setMinLines(2)
                setSingleLine(false)
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getView(position, convertView, parent)
        val upfrontTerm = getItem(position)
        if (view is TextView) {
            with(view) {
                text = "${upfrontTerm?.formattedName ?: ""}"

                // Only the closed spinner is forced to black; drop-down rows keep the superclass's
                // text colour.
                setTextColor(Color.BLACK)
                setMinLines(2)
                setSingleLine(false)
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }
        return view
    }
}
