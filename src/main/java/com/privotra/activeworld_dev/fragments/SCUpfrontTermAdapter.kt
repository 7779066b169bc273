/*
 * A generic spinner adapter that keeps the text `MaterialSpinnerAdapter` produces and restyles any
 * TextView row to wrap onto at least two lines, aligned to the end. Both the closed view and the
 * drop-down rows get this layout, but only the closed view is forced to black text.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel

class SCUpfrontTermAdapter<T>(context: Context, var viewModel: SessionConfirmationViewModel?, spinner: Spinner, resource: Int, objects: List<T>) : MaterialSpinnerAdapter<T>(context, spinner, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position,convertView, parent)

        (view as? TextView)?.apply {

            // Two minimum lines keep every row the same height even when the text fits on one
            // line.
            minLines = 2
            // Turning single-line off lets long entries wrap instead of being cut off.
            isSingleLine = false
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)

        (view as? TextView)?.apply {
            setTextColor(Color.BLACK)
            minLines = 2
            isSingleLine = false
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        return view
    }
}
