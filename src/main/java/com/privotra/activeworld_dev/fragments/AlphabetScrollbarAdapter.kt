/*
 * Supplies the letter labels for the contacts alphabet scrollbar, one row per string in the list,
 * and tints each label with the centre top-bar colour whenever the centre theme has a colour code
 * set.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.primelane.R

class AlphabetScrollbarAdapter(context: Context, objects: List<String>) : ArrayAdapter<String>(context, R.layout.messenger_contacts_alphabet_scrollbar_item, R.id.alphabetLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        view.findViewById<TextView>(R.id.alphabetLabel).text = getItem(position)
        // The tint is applied only when the theme's colour code is non-empty; otherwise the label
        // keeps the colour the layout gives it.
        if (AppConfigUtils.centreTheme.colorCode.isNotEmpty()) {
            view.findViewById<TextView>(R.id.alphabetLabel).setTextColor(AppConfigUtils.getCentreColorForTopBar(context))
        }
        return view
    }
}
