/*
 * Shows class attachments as expandable sections, one group per entry of the view model's
 * galleries. Each group header shows the view model's header text for that group. Its single child
 * is a RecyclerView grid of that group's attachments. The grid is rebuilt on every child bind,
 * with a fresh layout manager and a fresh InstructorClassGalleryAdapter.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.InstructorClassGalleryActivity
import com.privotra.primelane.InstructorClassGalleryViewModel
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.Utils

class ExpandableInstructorClassGalleryAdapter(
    var activity: InstructorClassGalleryActivity,
    var viewModel: InstructorClassGalleryViewModel
) : BaseExpandableListAdapter() {

    /**
     * Holds the gallery adapter from the most recent getChildView call; each bind replaces it.
     */
    var adapter: InstructorClassGalleryAdapter? = null
    /**
     * Grid columns: 6 when Utils.isTablet is true, otherwise 3; read each time a child grid is
     * built.
     */
    var columnNumber: Int = if (Utils.isTablet(activity)) 6 else 3

    /**
     * Children carry no data of their own, so getChild and getChildId return -1; the grid gets its
     * attachments through the view model instead.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return -1
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return -1
    }

    // Each group holds a single child: the grid of its attachments
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {

        val view = convertView ?: LayoutInflater.from(activity).inflate(
            R.layout.class_gallery_section_view,
            parent,
            false
        )

        val recyclerView: RecyclerView? = view.findViewById(R.id.recycler_view)
        // Building a new layout manager and adapter on every bind, even for a recycled view, makes
        // the grid always show the attachments of groupPosition.
        val gridLayoutManager = GridLayoutManager(activity, columnNumber)
        adapter =
            InstructorClassGalleryAdapter(activity, viewModel.getGalleriesOfGroup(groupPosition))
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = gridLayoutManager
        // Turns off the grid's nested scrolling, leaving scrolling to the outer expandable list.
        recyclerView?.isNestedScrollingEnabled = false
        return view
    }

    override fun getGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        return viewModel.getGalleriesOfGroup(groupPosition)
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {

        val view = convertView ?: LayoutInflater.from(activity).inflate(
            R.layout.class_gallery_header_view,
            parent,
            false
        )

        val headerLabel: TextView? = view?.findViewById(R.id.header_label)

        val createdDate = viewModel.getHeaderText(groupPosition)
        headerLabel?.text = createdDate

        return view
    }

    override fun getGroupCount(): Int {
        // The group count follows getGalleries().size, which has to match the groups that
        // getGalleriesOfGroup and getHeaderText index by position.
        return viewModel.getGalleries().size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
