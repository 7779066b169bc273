/*
 * Feeds a ClassListViewModel's grouped classes into an expandable list: each group is a header row
 * for a day of the week, and each child is one ClassHeader row. Counts, groups and children all
 * come from the view model, so the adapter only inflates or reuses row views and fills them in.
 * getChildView calls getChild for the class, then fills image, tag, staff, centre, time and
 * spots-left views. When viewModel.isHeaderShown is false, group rows become bare FrameLayouts, so
 * only the children show content.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.customviews.TextTagView
import com.privotra.primelane.ClassListViewModel
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden

class ExpandableClassListAdapter(
    var activity: AppCompatActivity,
    var viewModel: ClassListViewModel
) : BaseExpandableListAdapter() {

    /**
     * Delegates to the view model, so the positions must fall within its current grouping;
     * getChildView reads every row's data through this call.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): ClassHeader {
        return viewModel.getChild(groupPosition, childPosition)
    }

    // Unique across groups: children of all earlier groups plus the 1-based child position
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Sums filteredClasses sizes for all earlier groups. For example, with group sizes 3 and
        // 5, group 0 child 2 gives 0 + 3 = 3, and group 1 child 0 gives 3 + 1 = 4.
        var totalClassCount:Long = 0
        for (i in 0 until groupPosition) {
            totalClassCount += viewModel.filteredClasses[i].size
        }
        return (totalClassCount + (childPosition + 1));
    }

    override fun getGroup(groupPosition: Int): ArrayList<ClassHeader> {
        return viewModel.getGroup(groupPosition)
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // Without headers the group row is an empty placeholder
        if (!viewModel.isHeaderShown) {
            // A recycled view is returned as it is, so a FrameLayout is created only when the list
            // has none to reuse.
            return convertView ?: FrameLayout(activity)
        }

        val view = convertView ?: LayoutInflater.from(activity).inflate(
            R.layout.class_list_header_view,
            parent,
            false
        )

        val headerLabel: TextView? = view?.findViewById(R.id.header_label)
        val arrowImageView: ImageView? = view?.findViewById(R.id.arrow_image_view)

        val dayOfWeek = viewModel.getDayOfWeek(groupPosition)
        headerLabel?.text = dayOfWeek
        // The arrow is reset on every bind, so a recycled header never keeps the state of the
        // group it showed before.
        arrowImageView?.setImageResource(if (isExpanded) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float)

        return view
    }

    override fun getGroupCount(): Int {
        return viewModel.getGroupCount()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Declares that getGroupId and getChildId keep mapping a position to the same item across data
     * changes.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Optional handler for a class type tag, taking the tag view, the group position and the
     * class; null means no handler is set.
     */
    var classTypeTagClickListener: ((view: TextTagView, groupPosition: Int, classHeader: ClassHeader) -> Unit)? = null

    override fun getChildrenCount(groupPosition: Int): Int {
        return viewModel.getChildrenCount(groupPosition)
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        val resources = activity.resources
        val classHeader = getChild(groupPosition, childPosition)

        // Rows are recycled, so the tag, staff, centre-area and time views below are reassigned on
        // each bind, replacing the previous class's values.
        val view = convertView ?: LayoutInflater.from(activity).inflate(
            R.layout.class_item_view,
            parent,
            false
        )

        val classImageView: ImageView? = view.findViewById(R.id.class_image)
        val classNameLabel: TextView? = view.findViewById(R.id.class_name_label)
        val centerNameLabel: TextView? = view.findViewById(R.id.center_name_label)
        val timeLabel: TextView? = view.findViewById(R.id.time_label)
        val spotLeftLabel: TextView? = view.findViewById(R.id.spot_left_label)
        val centreAreaNameLabel: TextView? = view.findViewById(R.id.centreAreaNameLabel)
        val staffNameGroup: RelativeLayout? = view.findViewById(R.id.staffNameLayout)
        val staffNameLabel: TextView? = view.findViewById(R.id.staffNameLabel)
        val programIcon: ImageView? = view.findViewById(R.id.program_icon)
        val classTypeTag: TextTagView? = view.findViewById(R.id.classTypeTag)

        // The program icon changes only when the lowercased activity type equals the gymnastics
        // string resource; any other type leaves the layout's icon in place.
        if (viewModel.activityType.isNotEmpty()) {
            val activityType = viewModel.activityType.toLowerCase()
            if (activityType == activity.getString(R.string.gymnastics)) {
                programIcon!!.setImageDrawable(resources.getDrawable(R.drawable.gymming_icon))
            }
        }

        // The icon path comes from the view model rather than the class, so every row loads the
        // same image; an empty path skips loading.
        val classIcon = viewModel.getClassIconPath()
        if (classIcon.isNotEmpty()) {
            Picasso.get().load(classIcon).clearCache().fit().into(classImageView)
        }

        // Matching is case-insensitive: "squad" gets the squad colour, "holiday program" also
        // swaps its text for the holiday_program string, and any other type gets the standard
        // colour. An empty type makes the tag INVISIBLE, which keeps its space in the layout.
        classTypeTag?.let { tag ->

            if (classHeader.getClassType().isNotEmpty()) {
                tag.visibility = View.VISIBLE
                tag.text = classHeader.getClassType()
                if (classHeader.getClassType().toLowerCase() == "squad") {
                    tag.setBackgroundColor(resources.getColor(R.color.squad_tag))
                } else if (classHeader.getClassType()
                        .toLowerCase() == "holiday program"
                ) {
                    tag.text = resources.getString(R.string.holiday_program)
                    tag.setBackgroundColor(resources.getColor(R.color.holiday_tag))
                } else {
                    tag.setBackgroundColor(resources.getColor(R.color.standard_tag))
                }
            } else {
                tag.visibility = View.INVISIBLE
            }
        }

        if (classHeader.getStaffs().isNotEmpty()) {
            staffNameGroup?.visibility = View.VISIBLE
            // joinToString's default separator lists the names separated by ", "; with no staff,
            // GONE removes the group's space entirely.
            staffNameLabel?.text = classHeader.getStaffs().joinToString { it.getPrivateName() }
        } else {
            staffNameGroup?.visibility = View.GONE
        }

        classNameLabel?.text = classHeader.getName()

        // Runs only when both centre labels exist in the layout; the area text built next reads
        // whatever this call leaves in centreAreaNameLabel.
        centreAreaNameLabel?.let { label ->
            centerNameLabel?.let { label1 ->
                ViewUtils.setupCentreLabelItem(
                    classHeader.getCentreName(),
                    label1, label
                )
            }
        }

        val areaName = classHeader.getCentreAreaName()
        val oldCentreAreaText = centreAreaNameLabel?.text ?: ""
        // For example, area "Pool" with existing text "North" gives "Area: Pool", a line break,
        // then "North"; with neither, the label ends up empty and hidden.
        var label = ""
        if (areaName.isNotEmpty()) {
            label += "Area: $areaName"
        }
        if (oldCentreAreaText.isNotEmpty()) {
            if (label.isNotEmpty()) label += "\n"
            label += "$oldCentreAreaText"
        }
        centreAreaNameLabel?.text = label
        centreAreaNameLabel?.setHidden(label.isEmpty())
        // getDimension returns pixels as a float, which toInt truncates for the left padding.
        centreAreaNameLabel?.setPadding(resources.getDimension(R.dimen.class_text_icon_size).toInt(), 0, 0, 0)

        // With day "Mon", start 9:00 and end 10:00, the label reads "Mon", a line break, then
        // "9:00 - 10:00"; an empty day leaves only the time range.
        var timeLabelText = classHeader.getDayOfWeek()
        if (timeLabelText.isNotEmpty()) timeLabelText += "\n"
        timeLabelText += "${classHeader.getStartTime()} - ${classHeader.getEndTime()}"
        timeLabel?.text = timeLabelText
        spotLeftLabel?.text = viewModel.getSpotsLeftText(classHeader)

        return view
    }

}
