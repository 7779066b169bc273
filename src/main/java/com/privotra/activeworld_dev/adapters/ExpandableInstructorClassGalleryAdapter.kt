/*
 * Shows an instructor's class gallery as an expandable list. Each group has a text header from the
 * view model and exactly one child row, which holds a grid of that group's attachments. The child
 * row's RecyclerView gets a GridLayoutManager with 6 columns on tablets and 3 otherwise, plus a
 * new InstructorClassGalleryAdapter built from viewModel.getGalleriesOfGroup. getChild and
 * getChildId return -1; the grid reads its data by group position instead.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.InstructorClassGalleryActivity
import com.privotra.activeworld_dev.InstructorClassGalleryViewModel
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.primelane.R

class ExpandableInstructorClassGalleryAdapter(var activity: InstructorClassGalleryActivity, var viewModel: InstructorClassGalleryViewModel) : BaseExpandableListAdapter() {

    /**
     * The column count is decided once, when the adapter is built. A later change applies only to
     * rows bound afterwards.
     */
    var columnNumber: Int = if (Utils.isTablet(activity)) 6 else 3
    /**
     * Holds only the grid adapter of the most recently bound group, since each getChildView
     * replaces it.
     */
    var adapter: InstructorClassGalleryAdapter? = null

    override fun getGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        return viewModel.getGalleriesOfGroup(groupPosition)
    }

    override fun getGroupCount(): Int {
        return viewModel.galleries.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return -1
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return -1
    }

    /**
     * Each group always has exactly one child, the grid row.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {

        val headerView = convertView ?: LayoutInflater.from(activity).inflate(R.layout.class_gallery_header_view, parent, false)
        val headerLabel = headerView.findViewById<TextView>(R.id.header_label)
        val headerTitle = viewModel.getHeaderText(groupPosition)

        headerLabel?.text = headerTitle

        return headerView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Every bind builds a new layout manager and adapter, even for a recycled view, so the grid
     * always shows the current group's attachments. Nested scrolling is turned off so the grid
     * does not scroll on its own inside the list.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {

        val headerView = convertView ?: LayoutInflater.from(activity).inflate(R.layout.class_gallery_section_view, parent, false)
        val recyclerView = headerView.findViewById<RecyclerView>(R.id.recycler_view)

        val layoutManager = GridLayoutManager(activity, columnNumber)

        adapter = InstructorClassGalleryAdapter(activity, viewModel.getGalleriesOfGroup(groupPosition))

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = layoutManager

        recyclerView?.isNestedScrollingEnabled = false

        return headerView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true
}
