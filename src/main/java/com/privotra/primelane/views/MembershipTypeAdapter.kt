/*
 * Shows each MembershipPrice by its membershipTypeName in a spinner, in both the closed view and
 * the drop-down rows, with text aligned to the end. Each override takes the row view from
 * MaterialSpinnerAdapter and overwrites its text only when that view is a TextView. Any other view
 * type is returned unchanged.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.privotra.primelane.models.MembershipPrice

class MembershipTypeAdapter(context: Context, spinner: Spinner, resource: Int, objects: List<MembershipPrice>) : MaterialSpinnerAdapter<MembershipPrice>(context, spinner, resource, objects) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = super.getDropDownView(position, convertView, parent)
            val item = getItem(position)
            // A null item gives an empty label instead of leaving the superclass's text.
            val text = item?.membershipTypeName ?: ""
            (view as? TextView)?.apply {
                this.text = text
                this.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val item = getItem(position)
            val text = item?.membershipTypeName ?: ""
            (view as? TextView)?.apply {
                this.text = text
                // Only the closed view forces black text, while drop-down rows keep the color the
                // superclass set.
                this.setTextColor(Color.BLACK)
                this.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
            return view
        }
}
