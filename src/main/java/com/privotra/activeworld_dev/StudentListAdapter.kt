/*
 * Binds each Student to a student_item_view row that shows the name, an optional age line and a
 * circular avatar loaded through Picasso. Delete taps go to StudentListActivity with the row's
 * position, and only while deleteEnabled is true.
 */
package com.privotra.activeworld_dev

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

class StudentListAdapter(var activity: StudentListActivity, objects: List<Student>) : ArrayAdapter<Student>(activity,  R.layout.student_item_view, R.id.studentNameLabel, objects) {
    var deleteEnabled = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val student = getItem(position)

        val view = super.getView(position, convertView, parent)
        val imageView = view.findViewById<View>(R.id.imageView) as CircleImageView
        val studentNameLabel = view.findViewById<View>(R.id.studentNameLabel) as TextView
        val deleteButton = view.findViewById<View>(R.id.deleteButton) as TextView

        if (student != null) {
            // The age line is added only when age is non-empty: name "Ann" with age "7" gives
            // "Ann\nAge: 7 years", and an empty age gives just "Ann".
            studentNameLabel.text = "${student.name}${if (student.age.isNotEmpty()) {"\nAge: ${student.age} years" } else {""}}"
            if (student.imagePath.isEmpty()) {
                // Cancelling first stops a Picasso load still pending for this recycled view's
                // previous student from later replacing the blank avatar.
                Picasso.get().cancelRequest(imageView)
                imageView.setImageResource(R.drawable.blank_avatar)
            } else {
                // A failed load falls back to the same blank_avatar drawable used for an empty
                // path.
                Picasso.get().load(student.imagePath).clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(imageView)
            }
        }

        if (deleteEnabled) {
            deleteButton.visibility = View.VISIBLE

            // The listener is set on every bind, so a recycled row deletes its current position.
            deleteButton.setOnClickListener {
                activity.deleteStudent(position)
            }
        } else {
            deleteButton.visibility = View.GONE
        }

        return view
    }
}
