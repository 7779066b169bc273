/*
 * Binds each MemberDocument to a student_document_item_view row that shows file name, category and
 * validity range. Edit and delete taps go back to StudentDocumentListActivity with the row's
 * position. The delete button is shown only while deleteEnabled is true.
 */
package com.privotra.activeworld_dev

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.primelane.R

class StudentDocumentListAdapter(var activity: StudentDocumentListActivity, objects: List<MemberDocument>) : ArrayAdapter<MemberDocument>(activity,  R.layout.student_document_item_view, R.id.fileNameLabel, objects) {
    /**
     * Read on every getView, so a change shows only after the list redraws, for example after
     * notifyDataSetChanged.
     */
    var deleteEnabled = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val memberDocument = getItem(position)

        // Super inflates or reuses the row and writes the item's toString into fileNameLabel,
        // which the block below overwrites.
        val view = super.getView(position, convertView, parent)
        val editButton = view.findViewById<View>(R.id.editButton) as TextView
        val deleteButton = view.findViewById<View>(R.id.deleteButton) as TextView

        if (memberDocument != null) {
           (view.findViewById<View>(R.id.fileNameLabel) as TextView).text = memberDocument.fileName
            (view.findViewById<View>(R.id.categoryLabel) as TextView).text = memberDocument.documentCategoryName
           (view.findViewById<View>(R.id.validityLabel) as TextView).text = "From ${memberDocument.validFrom} to ${memberDocument.validTo}"
        }

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // rather than the one it was built for.
        editButton.setOnClickListener {
            activity.editDocument(position)
        }

        if (deleteEnabled) {
            deleteButton.visibility = View.VISIBLE

            deleteButton.setOnClickListener {
                activity.deleteDocument(position)
            }
        } else {
            // A hidden button keeps its earlier listener, but it cannot be tapped.
            deleteButton.visibility = View.GONE
        }

        return view
    }
}
