/*
 * Binds each ClassStaff to a class_staff_item_view row. ArrayAdapter inflates or recycles the row
 * and fills staffNameLabel, then getView overwrites the label with privateName, sets the bio and
 * its visibility, disables the row layout, and loads the staff image with Picasso, falling back to
 * blank_avatar.
 */
package com.privotra.primelane

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden

// staffNameLabel is the text view inside class_staff_item_view that ArrayAdapter binds to
class StaffListAdapter(context: Context, objects: List<ClassStaff>) : ArrayAdapter<ClassStaff>(context, R.layout.class_staff_item_view, R.id.staffNameLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val item = getItem(position)

        // This reuses convertView when one is given, so every field below must be reset for this
        // item; the base class also writes the item's string form into staffNameLabel.
        val view = super.getView(position, convertView, parent)

        val imageView = view.findViewById<ImageView>(R.id.imageView)

        val staffNameLabel = view.findViewById<TextView>(R.id.staffNameLabel)

        val staffItemLayout = view.findViewById<LinearLayout>(R.id.staffItemLayout)

        val staffBioTextField = view.findViewById<TextView>(R.id.staffBioTextField)

        // A null item leaves the row as the base class bound it.
        if(item != null) {
            staffBioTextField.text = item.staffBio
            staffBioTextField.setHidden(item.staffBio.isEmpty())
            staffNameLabel.text = item.privateName
            staffItemLayout.isEnabled = false
            if (item.imagePath.isNotEmpty()) {
                val pic = Picasso.get().load(item.imagePath)
                        .clearCache()
                        .error(R.drawable.blank_avatar)
                        .fit()
                pic.into(imageView)
            } else {
                // A recycled row may still have a Picasso load pending for the previous item,
                // which could later replace the placeholder with that item's picture.
                Picasso.get().cancelRequest(imageView)
                imageView.setImageResource(R.drawable.blank_avatar)
            }
        }
        return view
    }
}
