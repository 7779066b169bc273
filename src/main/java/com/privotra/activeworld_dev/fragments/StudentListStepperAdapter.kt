/*
 * Lists students, each with a name, an optional age line and a circular avatar. ArrayAdapter
 * inflates `student_item_view` and fills `studentNameLabel`, then `getView` replaces that text and
 * loads the avatar. A row's delete button is hidden unless `deleteEnabled` is set.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

import de.hdodenhof.circleimageview.CircleImageView

class StudentListStepperAdapter(activity: Activity, objects: List<Student>) : ArrayAdapter<Student>(activity, R.layout.student_item_view, R.id.studentNameLabel, objects) {

    var activity: Activity

    var deleteEnabled = false
    /**
     * Both names share `deleteEnabled`, which is read only inside `getView`, so a change shows on
     * rows drawn afterwards.
     */
    var isDeleteEnabled: Boolean @JvmName("isDeleteEnabledAlias") get() = deleteEnabled; @JvmName("isDeleteEnabledAlias") set(value) { deleteEnabled = value }

    init {
        this.activity = activity
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val student = getItem(position)
        val view = super.getView(position, convertView, parent)

        val imageView = view.findViewById<CircleImageView>(R.id.imageView)
        val label = view.findViewById<TextView>(R.id.studentNameLabel)
        val deleteButton = view.findViewById<TextView>(R.id.deleteButton)

        student?.let {
            // For name "Ann" and age "7" the label reads "Ann\nAge: 7 years"; an empty age leaves
            // just the name.
            label.text = student.name.let {
                if (student.age.isNotEmpty()) {
                    "$it\nAge: ${student.age} years"
                }
                else {
                    it
                }
            }

            // An empty path uses the bundled blank avatar without loading anything; otherwise
            // Picasso loads the path and falls back to the same avatar on error.
            if (student.imagePath.isEmpty()) {
                imageView.setImageResource( R.drawable.blank_avatar)
            }
            else {
                Picasso.get().load(student.imagePath).clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(imageView)
            }
        }

        // This only hides the button; when deleting is enabled, the button keeps whatever
        // visibility the view already has.
        if (!deleteEnabled) {
            deleteButton.visibility = View.GONE
        }

        return view
    }
}
