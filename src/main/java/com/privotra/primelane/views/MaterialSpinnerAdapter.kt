/*
 * Provides an ArrayAdapter for a spinner that highlights the currently selected row in the
 * drop-down and forces black text on the closed view. It keeps the spinner so that each drop-down
 * row can compare its position with the selection. It also keeps the row layout id so that getView
 * can inflate a bare row if the base adapter throws. Subclasses call these overrides first and
 * then adjust the text.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import com.privotra.primelane.utils.getSelectionPositionWhenHeaderShown

import fr.ganfra.materialspinner.MaterialSpinner

open class MaterialSpinnerAdapter<T> : ArrayAdapter<T>
{
    /**
     * Read on every getDropDownView call to find the selected position.
     */
    var spinner: Spinner
    var resourceId: Int = 0
    /**
     * Left at 0 when a constructor without a text view id was used.
     */
    var textViewResourceId: Int = 0

    constructor(context: Context, spinner: Spinner, resource: Int, objects: Array<T>) : super(context, resource, objects) {

        this.spinner = spinner
        this.resourceId = resource
        this.textViewResourceId = 0
    }

    constructor(context: Context, spinner: Spinner, resource: Int, textViewResourceId: Int, objects: Array<T>) : super(context, resource, textViewResourceId, objects)
    {
        this.spinner = spinner
        this.resourceId = resource
        this.textViewResourceId = textViewResourceId
    }

    constructor(context: Context, spinner: Spinner, resource: Int, objects: List<T>) : super(context, resource, objects)
    {
        this.spinner = spinner
        this.resourceId = resource
        this.textViewResourceId = 0
    }

    constructor(context: Context, spinner: Spinner, resource: Int, textViewResourceId: Int, objects: List<T>) : super(context, resource, textViewResourceId, objects)
    {
        this.spinner = spinner
        this.resourceId = resource
        this.textViewResourceId = textViewResourceId
    }

    /**
     * A MaterialSpinner's selection comes from getSelectionPositionWhenHeaderShown, and any other
     * spinner uses selectedItemPosition. Transparent is set explicitly because a recycled row may
     * still carry the gray from an earlier selection.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getDropDownView(position, convertView, parent)

        val selection = (spinner as? MaterialSpinner)?.let {
            it.getSelectionPositionWhenHeaderShown()
        } ?: run {
            spinner.selectedItemPosition
        }

        if (position == selection)
        {
            view.setBackgroundColor(Color.LTGRAY)
        }
        else
        {
            view.setBackgroundColor(Color.TRANSPARENT)
        }

        // Caps each drop-down row at three lines of text.
        if (view is TextView)
        {
            view.maxLines = 3
        }

        return view

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        // On any exception the stack trace is printed and resourceId is inflated with no parent,
        // so the row shows the layout's own content rather than the item's text.
        val superView = try {
            super.getView(position, convertView, parent)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            View.inflate(context, resourceId, null)
        }

        if (superView is TextView)
        {
            superView.setTextColor(Color.BLACK)
        }
        return superView
    }
}
