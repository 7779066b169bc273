/*
 * Shows a list of class staff, one row per person, with a bio, name and circular avatar. Inflating
 * and recycling rows is left to ArrayAdapter's resource-based getView, and each field is then
 * overwritten from the ClassStaff item. Avatars load through Picasso, with a blank avatar used
 * when there is no image path or the load fails.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class StaffListAdapter(context: Context, objects: List<ClassStaff>) :
    ArrayAdapter<ClassStaff>(context, R.layout.class_staff_item_view, R.id.staffNameLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val staff = getItem(position)
        // super.getView inflates or reuses class_staff_item_view and writes the item's toString()
        // into staffNameLabel. That text is replaced a few lines below.
        val view = super.getView(position, convertView, parent)
        val imageView = view.findViewById<CircleImageView>(R.id.imageView)
        val nameLabel = view.findViewById<TextView>(R.id.staffNameLabel)
        val staffItemLayout = view.findViewById<LinearLayout>(R.id.staffItemLayout)
        val bioTextField = view.findViewById<TextView>(R.id.staffBioTextField)

        // For a null item, the row keeps only what super.getView wrote.
        staff?.let {
            bioTextField.text = it.staffBio
            bioTextField.setHidden(it.staffBio.isEmpty())

            nameLabel.text = it.privateName

            // The row layout is disabled.
            staffItemLayout.isEnabled = false

            // Cancelling the pending request stops an earlier load on a recycled view from
            // replacing the blank avatar later.
            if (it.imagePath.isEmpty()) {
                Picasso.get().cancelRequest(imageView)
                imageView.setImageResource(R.drawable.blank_avatar)
            } else {
                // The request passes through the project's clearCache and resizeWithWidthResId
                // extensions, and the blank avatar is shown if the load fails.
                Picasso.get()
                    .load(it.imagePath)
                    .clearCache()
                    .error(R.drawable.blank_avatar)
                    .resizeWithWidthResId(R.dimen.class_image_size)
                    .into(imageView)
            }
        }

        return view
    }
}
