/*
 * Shows class gallery attachments grouped under expandable headers, each group holding a single
 * child row that is a grid of thumbnails. Group count, header text and each group's attachments
 * all come from ClassGalleryViewModel. The grid is a RecyclerView with its own
 * ClassGalleryAdapter, rebuilt whenever the child view is bound. Headers take the centre theme
 * colour when one is set.
 */
package com.privotra.primelane.views

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.ClassGalleryActivity
import com.privotra.primelane.ClassGalleryViewModel
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils

class ExpandableClassGalleryAdapter(activity: ClassGalleryActivity, viewModel: ClassGalleryViewModel): BaseExpandableListAdapter() {
    /**
     * Holds the grid adapter created by the most recent getChildView call, so with several groups
     * it refers only to the last one bound.
     */
    var adapter: ClassGalleryAdapter? =null

    /**
     * Fixed at construction: 5 columns on a tablet, otherwise 4.
     */
    var columnNumber: Int = if (Utils.isTablet(activity)) 5 else 4
    var activity: ClassGalleryActivity = activity
    var viewModel: ClassGalleryViewModel = viewModel

    override fun getGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        return viewModel.getGalleriesOfGroup(groupPosition)
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Group ids equal their positions and every child id is -1, so stability rests on group order
     * not changing.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {

        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.class_gallery_header_view, parent, false)
        }
        val headerLabel = view!!.findViewById<TextView>(R.id.header_label)
        val headerText = viewModel.getHeaderText(groupPosition)
        val layout = view.findViewById<RelativeLayout>(R.id.header_layout)

        headerLabel?.text = headerText

        // An empty colour code leaves the layout's background untouched. A non-empty code must be
        // one Color.parseColor accepts, or it throws IllegalArgumentException. The 0.7 alpha fades
        // the whole header, label included.
        if (UserUtils.centreTheme.colorCode.isNotEmpty()) {
            layout.setBackgroundColor(Color.parseColor(UserUtils.centreTheme.colorCode))
            layout.alpha = 0.7F
        }
        return view
    }


    /**
     * Each group has exactly one child, which is the whole grid, so child positions carry no data.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    /**
     * Placeholder values: the child's content comes from getGalleriesOfGroup, not from getChild.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return -1
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return -1
    }


    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.class_gallery_section_view, parent, false)
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // A new layout manager and adapter are made on every bind, including for recycled views,
        // so the grid always reflects the current attachments of this group.
        val layoutManager = GridLayoutManager(activity, columnNumber)
        adapter = ClassGalleryAdapter(activity, viewModel.getGalleriesOfGroup(groupPosition))
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = layoutManager
        // Disabled so the grid does not scroll on its own inside the expandable list, which does
        // the scrolling.
        recyclerView?.isNestedScrollingEnabled = false
        return view
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Must agree with the groups getGalleriesOfGroup and getHeaderText can serve, since positions
     * run from 0 to this size minus 1.
     */
    override fun getGroupCount(): Int {
        return viewModel.galleries.size
    }


}
