/*
 * Renders students as student_item_view rows, each showing the student's name and avatar. The name
 * comes from each Student, and Picasso loads the avatar from imagePath. The blank avatar appears
 * when the path is empty or loading fails. deleteEnabled decides whether getView hides each row's
 * delete button.
 */
package com.privotra.primelane.views

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.primelane.BookClassActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.clearCache

class BookClassStudentListAdapter(
	var activity: BookClassActivity,
	objects: List<Student>
) :
	ArrayAdapter<Student>(activity, R.layout.student_item_view, R.id.studentNameLabel, objects) {
	/**
	 * getView only ever hides the button when this is false. It never sets it visible.
	 */
	var deleteEnabled = false

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val item = getItem(position)

		// ArrayAdapter reuses convertView and fills studentNameLabel from the item's toString. The
		// text is then replaced with item.name below.
		val view = super.getView(position, convertView, parent)
		val imgView = view.findViewById<ImageView>(R.id.imageView)
		val textView = view.findViewById<TextView>(R.id.studentNameLabel)
		val deleteButton = view.findViewById<TextView>(R.id.deleteButton)

		if (item != null) {
			textView.text = item.name

			// An empty path skips Picasso and sets the placeholder image directly.
			if (item.imagePath.isNotEmpty()) {
				val pic = Picasso.get()
					.load(item.imagePath)
					.clearCache()
					.error(R.drawable.blank_avatar)
					.fit()
				pic.into(imgView)
			} else {
				imgView.setImageResource(R.drawable.blank_avatar)
			}
		}

		if (deleteEnabled == false) {
			deleteButton.visibility = View.GONE
		}

		return view
	}

}
