/*
 * An ArrayAdapter for a Spinner that shades the selected row in the drop-down list and forces
 * black text in the closed view. Each constructor mirrors an ArrayAdapter constructor and also
 * keeps the spinner and the layout id, which getDropDownView and getView need later. When the
 * spinner is a MaterialSpinner, the selection comes from getSelectionPositionWhenHeaderShown
 * instead of selectedItemPosition.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import com.privotra.activeworld_dev.utils.getSelectionPositionWhenHeaderShown

import fr.ganfra.materialspinner.MaterialSpinner

open class MaterialSpinnerAdapter<T : Any?> : ArrayAdapter<T> {

    var spinner: Spinner
    /**
     * resourceId is the layout that getView inflates as a fallback; textViewResourceId stays 0
     * when the constructor has no text view id.
     */
    var resourceId: Int
    var textViewResourceId: Int

    constructor(context: Context, spinner: Spinner, resource: Int, objects: Array<T>) : super(context, resource, objects) {
        this.spinner = spinner
        resourceId = resource
        textViewResourceId = 0
    }

    constructor(context: Context, spinner: Spinner, resource: Int, textViewResourceId: Int, objects: Array<T>) : super(context, resource, textViewResourceId, objects) {
        this.spinner = spinner
        resourceId = resource
        this.textViewResourceId = textViewResourceId
    }

    constructor(context: Context, spinner: Spinner, resource: Int, objects: List<T>) : super(context, resource, objects) {
        this.spinner = spinner
        resourceId = resource
        textViewResourceId = 0
    }

    constructor(context: Context, spinner: Spinner, resource: Int, textViewResourceId: Int, objects: List<T>) : super(context, resource, textViewResourceId, objects) {
        this.spinner = spinner
        resourceId = resource
        this.textViewResourceId = textViewResourceId
    }

    /**
     * If the selection is 2, row 2 turns light grey, and every other row is set transparent so a
     * recycled row loses an old highlight; TextView rows are capped at three lines.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)

        val selection = if(spinner is MaterialSpinner)
            (spinner as MaterialSpinner).getSelectionPositionWhenHeaderShown()
        else
            spinner.selectedItemPosition

        if (position == selection) {
            view.setBackgroundColor(Color.LTGRAY)
        } else {
            view.setBackgroundColor(Color.TRANSPARENT)
        }

        if (view is TextView) {
            view.maxLines = 3
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View

        // If the base getView throws, the stack trace is printed and a new view is inflated from
        // resourceId with no parent, not filled with the item.
        try {
            view = super.getView(position, convertView, parent)
        } catch(e: Exception) {
            e.printStackTrace()
            view = View.inflate(context, resourceId, null)
        }

        // Only a TextView root gets black text, and other root views are left unchanged.
        if (view is TextView) {
            val text = view
            text.setTextColor(Color.BLACK)
        }

        return view
    }

}
