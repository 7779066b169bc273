/*
 * Backs an expandable list of class photo galleries in which every group is a header and its
 * single child is a grid of that group's attachments. The group count, header text and each
 * group's attachments all come from the view model by group position, so those three must stay
 * indexed alike. Each time a child is bound, a fresh ClassGalleryAdapter and grid layout manager
 * are attached to the child's RecyclerView.
 */
package com.privotra.activeworld_dev.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.ClassGalleryActivity
import com.privotra.activeworld_dev.ClassGalleryViewModel
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.primelane.R

class ExpandableClassGalleryAdapter(var activity: ClassGalleryActivity, var viewModel: ClassGalleryViewModel): BaseExpandableListAdapter() {
    /**
     * The grid has 4 columns on phones and 5 when Utils.isTablet reports a tablet; the count is
     * fixed once at construction.
     */
    var columnNumber: Int = 4
    /**
     * Holds only the adapter from the most recent getChildView call, since each bind replaces it.
     */
    var adapter: ClassGalleryAdapter? = null

    init {
        if(Utils.isTablet(activity)){
            columnNumber = 5
        }
    }

    override fun getGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        return viewModel.getGalleriesOfGroup(groupPosition)
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView

        if(convertView == null){
            val layoutInflater = LayoutInflater.from(activity)
            convertView = layoutInflater.inflate(R.layout.class_gallery_header_view, parent, false)
        }
        val headerLabel = convertView?.findViewById<TextView>(R.id.header_label)
        var headerText = viewModel.getHeaderText(groupPosition)
        var headerLayout = convertView?.findViewById<RelativeLayout>(R.id.headerLayout)
        headerLabel?.text = headerText
        // The theme colour is applied only when a code is set; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, and the 0.7 alpha also fades the
        // header label inside the layout.
        if(AppConfigUtils.centreTheme.colorCode.isNotEmpty()) {
            headerLayout!!.setBackgroundColor(Color.parseColor(AppConfigUtils.centreTheme.colorCode))
            headerLayout.alpha = 0.7f
        }

        return convertView!!
    }

    /**
     * There is always exactly one child per group: the whole attachment grid for that group.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Child data is not looked up through getChild; getChildView reads the view model
        // directly.
        return -1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return viewModel.galleries.size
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
        var convertView = convertView

        if(convertView == null){
            val layoutInflater = LayoutInflater.from(activity)
            convertView = layoutInflater.inflate(R.layout.class_gallery_section_view, parent, false)
        }
        var recyclerView = convertView?.findViewById<RecyclerView>(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(activity, columnNumber)
        adapter = ClassGalleryAdapter(activity, viewModel.getGalleriesOfGroup(groupPosition))
        recyclerView?.adapter= adapter
        recyclerView?.layoutManager = gridLayoutManager
        // Nested scrolling is turned off so the grid does not take part in nested scrolling with
        // its parent list.
        recyclerView?.setNestedScrollingEnabled(false)
        return convertView!!
    }
}
