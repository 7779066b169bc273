/*
 * Supplies ListView rows for picking students, each with a name, a circular avatar and a checkbox.
 * The current selection lives in selectedStudentClasses, an insertion-ordered set. Each row's
 * checkbox is redrawn from that set, and the adapter itself never changes it. Checkbox clicks are
 * passed on to the list's item click listener.
 */
package com.privotra.activeworld_dev.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

import de.hdodenhof.circleimageview.CircleImageView

import java.util.LinkedHashSet

class AwardStudentsAdapter(var activity : AppCompatActivity, var studentClasses: ArrayList<StudentClass>) : ArrayAdapter<StudentClass>(activity, R.layout.award_student_item_view, studentClasses) {

    val selectedStudentClasses = LinkedHashSet<StudentClass>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val sc = studentClasses[position]
        var view = convertView
        // Recycled rows are reused, and each view below is set again so nothing carries over from
        // the previous student.
        if  (view == null)
            view = View.inflate(activity, R.layout.award_student_item_view, null)!!

        val studentNameLabel = view.findViewById<TextView>(R.id.studentNameLabel)
        studentNameLabel.text = sc.name

        // An empty URL skips Picasso, which rejects empty paths, and the blank avatar is shown
        // directly.
        if (sc.avatarUrl.isNotEmpty()) {
            Picasso.get().load(sc.avatarUrl).clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(view.findViewById<CircleImageView>(R.id.avatarView))
        }
        else view.findViewById<CircleImageView>(R.id.avatarView).setImageResource(R.drawable.blank_avatar)

        // Membership uses StudentClass equality, and the check is redone on every bind so recycled
        // rows never keep a stale tick.
        view.findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked = selectedStudentClasses.contains(sc)

        // Checkbox clicks are forwarded to the list's item click listener
        val listView = parent as ListView
        view.findViewById<AppCompatCheckBox>(R.id.checkBox).setOnClickListener {
            // The cast above assumes the parent is a ListView and throws otherwise. The row
            // position doubles as the item id.
            listView.onItemClickListener?.onItemClick(listView, view, position, position.toLong())
        }

        return view
    }

}
