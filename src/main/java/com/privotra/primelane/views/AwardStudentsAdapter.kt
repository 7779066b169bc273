/*
 * Lists students with an avatar, a name and a checkbox that shows whether each one is in the
 * selection set. The adapter only reads the selection. A checkbox tap is passed to the ListView's
 * item click listener, so selection changes are made there, and the changed rows are redrawn
 * afterwards.
 */
package com.privotra.primelane.views

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.clearCache

class AwardStudentsAdapter(var activity: AppCompatActivity,
                           var studentClasses: ArrayList<StudentClass>
) : ArrayAdapter<StudentClass>(
    activity,
    R.layout.award_student_item_view,
    studentClasses
) {
    /**
     * A linked set, so each student is held at most once and the order of selection is kept.
     */
    val selectedStudentClasses = linkedSetOf<StudentClass>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val sc = studentClasses[position]

        val view = convertView ?: View.inflate(activity, R.layout.award_student_item_view, null)
        val nameTV = view.findViewById<TextView>(R.id.studentNameLabel)
        nameTV.text = sc.name
        // An empty URL goes straight to the blank avatar; a URL that fails to load also ends on
        // the blank avatar through error().
        if (sc.avatarUrl.isNotEmpty()) {
            Picasso.get().load(sc.avatarUrl).clearCache().error(R.drawable.blank_avatar).fit().into(view.findViewById<ImageView>(R.id.avatarView))
        } else {
            view.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.blank_avatar)
        }
        // Set on every call, because a recycled row would otherwise keep the previous student's
        // checkbox state.
        view.findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked = selectedStudentClasses.contains(sc)
        // The cast requires this adapter to be used by a ListView.
        val listView = parent as ListView
        // Forward checkbox taps to the list's item click handler
        view.findViewById<AppCompatCheckBox>(R.id.checkBox).setOnClickListener {
            // The row's position doubles as its id here.
            listView.onItemClickListener?.onItemClick(listView, view, position, position.toLong())
        }
        return view
    }

}
