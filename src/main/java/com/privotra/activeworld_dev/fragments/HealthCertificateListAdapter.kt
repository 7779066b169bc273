/*
 * Lists member documents by file name for PreExerciseQuestionsFragment, and can show a delete
 * button on each row that asks the fragment to remove the document at that row.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.primelane.R

class HealthCertificateListAdapter(context: Context, var fragment: PreExerciseQuestionsFragment, objects: List<MemberDocument>) : ArrayAdapter<MemberDocument>(context, R.layout.health_certificate_item_view, R.id.fileNameLabel, objects) {
    var deleteEnabled = true;

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // The base class inflates or reuses the row and first fills fileNameLabel from the item's
        // toString(); the next lines then overwrite it with fileName.
        val v =  super.getView(position,convertView,parent)
        val deleteImageButton = v.findViewById<TextView>(R.id.deleteButton);
        if (item != null) {
            v.findViewById<TextView>(R.id.fileNameLabel).text = item.fileName
        };
        if (deleteEnabled) {
            deleteImageButton.visibility = View.VISIBLE;
            // Passes the row position that was bound here, which is an index into this adapter's
            // list.
            deleteImageButton.setOnClickListener {
                fragment.deleteDocument(position);
            }
        }
        else {
            deleteImageButton.visibility = View.GONE;
        }
        return v;
    }
}
