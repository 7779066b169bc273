/*
 * Spinner adapter for UpfrontTerm items that shows each term's formattedName, both in the closed
 * spinner and in its dropdown rows. Each override lets MaterialSpinnerAdapter build or recycle the
 * row first. It then overwrites the text and layout only when that row is a TextView. viewModel is
 * stored as a property but is not read here.
 */
package com.privotra.activeworld_dev.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel

class UpfrontTermAdapter(context: Context,
                         var viewModel: ClassConfirmationViewModel?,
                         spinner: Spinner,
                         resource: Int,
                         objects: List<UpfrontTerm>)
    : MaterialSpinnerAdapter<UpfrontTerm>(context, spinner, resource, objects) {


    @SuppressLint("SetTextI18n")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val item = getItem(position)
        // A null item gives an empty label instead of failing.
        val description = item?.formattedName
                ?: ""
        // A row that is not a TextView is returned exactly as the superclass built it.
        if (view is TextView) {
            view.text = description
            // A minimum of two lines with single-line mode off lets longer names wrap, and the
            // text is aligned to the end.
            view.minLines = 2
            view.isSingleLine = false
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        return view
    }


    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val cls = getItem(position)
        val title = cls?.formattedName ?: ""
        if (view is TextView) {
            view.setText(title)
            // Only the closed spinner view forces black text; dropdown rows keep the colour the
            // superclass set.
            view.setTextColor(Color.BLACK)
            view.minLines = 2
            view.isSingleLine = false
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        return view
    }
}
