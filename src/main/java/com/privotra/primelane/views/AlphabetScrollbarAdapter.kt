/*
 * Adapts a list of letter strings for an alphabet scrollbar, using the stock ArrayAdapter view
 * with each item's text placed in its label.
 */
package com.privotra.primelane.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.primelane.R
import com.privotra.primelane.utils.UserUtils

class AlphabetScrollbarAdapter(context: Context, objects: MutableList<String>)
    : ArrayAdapter<String>(context, R.layout.messenger_contacts_alphabet_scrollbar_item, R.id.alphabetLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = super.getView(position, convertView, parent)
        view.findViewById<TextView>(R.id.alphabetLabel).text = getItem(position)
        // The label is recoloured only when the centre theme has a colour code; otherwise it keeps
        // the layout's own text colour.
        if (UserUtils.centreTheme.colorCode.isNotEmpty()) {
            view.findViewById<TextView>(R.id.alphabetLabel).setTextColor(UserUtils.centreColor)
        }

        return view
    }

}
