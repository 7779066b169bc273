/*
 * Feeds an expandable list of classes grouped by day. Every count, group and child comes from the
 * ClassListViewModel, and each row's labels and buttons are bound from that data. Group headers
 * show the day name with an up or down arrow, or shrink to an empty FrameLayout when the view
 * model hides headers. Each child row is fully rebound from its ClassHeader: tag colour, staff,
 * address, time, spots, and the book and waitlist controls. Button taps are handed to the three
 * listener callbacks, which are read when the tap happens, so a listener set after binding still
 * takes effect.
 */
package com.privotra.activeworld_dev.adapters

import android.annotation.SuppressLint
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
import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.ClassListActivity
import com.privotra.activeworld_dev.ClassListViewModel
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.toOrdinal
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class ExpandableClassListAdapter(var activity: AppCompatActivity, var viewModel: ClassListViewModel) : BaseExpandableListAdapter() {

    /**
     * The JvmName renames this property's generated setter so it does not clash on the JVM with
     * setAddToWaitListClickListener below. Unlike the other two listeners, this setter stays
     * public.
     */
    @set:JvmName("addToWaitListClickListenerValue")
    var addToWaitListClickListener: ((Int, ClassHeader) -> Unit)? = null
    fun setAddToWaitListClickListener(value: ((Int, ClassHeader) -> Unit)?) { addToWaitListClickListener = value }
    /**
     * The setter is private, so callers assign this through setBookClickListener.
     */
    var bookClickListener: ((Int, ClassHeader) -> Unit)? = null
        private set
    fun setBookClickListener(value: ((Int, ClassHeader) -> Unit)?) { bookClickListener = value }
    var classTypeTagClickListener: ((TextTagView, Int, ClassHeader) -> Unit)? = null
        private set
    fun setClassTypeTagClickListener(value: ((TextTagView, Int, ClassHeader) -> Unit)?) { classTypeTagClickListener = value }

    override fun getGroup(groupPosition: Int): ArrayList<ClassHeader> {
        return viewModel.getGroup(groupPosition)
    }

    override fun getGroupCount(): Int {
        return viewModel.groupCount
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return viewModel.getChildrenCount(groupPosition)
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ClassHeader {
        return viewModel.getChild(groupPosition, childPosition)
    }

    /**
     * Ids count children across all groups. The sizes of every earlier group in filteredClasses
     * are summed and the 1-based child index is added. With groups of sizes 3 and 2, group 1 child
     * 0 gets 3 + 1 = 4. This reads filteredClasses directly while the counts come from
     * getChildrenCount, so both must describe the same lists for ids to stay unique, as
     * hasStableIds claims.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        var id: Long = 0
        for (i in 0 until groupPosition){
            id += viewModel.filteredClasses[i].size
        }
        return id + (childPosition + 1)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // With headers hidden, a recycled view is returned as it is, or else an empty FrameLayout.
        // The group row still exists for the list but shows no label.
        if (!viewModel.isHeaderShown){
            //Header is hidden
            return convertView ?: FrameLayout(activity)
        }

        val headerView = convertView ?: LayoutInflater.from(activity).inflate(R.layout.class_list_header_view, parent, false)
        val headerLabel = headerView.findViewById<TextView>(R.id.header_label)
        val arrowImageView = headerView.findViewById<ImageView>(R.id.arrow_image_view)
        val headerTitle = viewModel.getDayOfWeek(groupPosition)
        headerLabel?.text = headerTitle
        // Uses platform arrow drawables: up while the group is expanded, down while it is
        // collapsed.
        arrowImageView?.setImageResource(if (isExpanded) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float)

        return headerView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * The suppression covers the literal and concatenated strings set on labels and buttons below.
     */
    @SuppressLint("SetTextI18n")
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val res = activity.resources
        var rowView = convertView
        val child = getChild(groupPosition, childPosition)

        rowView = rowView ?: LayoutInflater.from(activity).inflate(R.layout.class_item_view, parent, false)!!
        val classImageView = rowView.findViewById<ImageView>(R.id.class_image)
        val classNameLabel = rowView.findViewById<TextView>(R.id.class_name_label)
        val centerNameLabel = rowView.findViewById<TextView>(R.id.center_name_label)
        val timeLabel = rowView.findViewById<TextView>(R.id.time_label)
        val numberSpotLeftLabel = rowView.findViewById<TextView>(R.id.spot_left_label)
        val centerLabel = rowView.findViewById<TextView>(R.id.centreAddressLabel)
        val staffNameLayout = rowView.findViewById<RelativeLayout>(R.id.staffNameLayout)
        val staffNameLabel = rowView.findViewById<TextView>(R.id.staffNameLabel)
        val programIcon = rowView.findViewById<ImageView>(R.id.program_icon)
        val classTypeTagLabel = rowView.findViewById<TextTagView>(R.id.classTypeTag)
        val waitListLabel = rowView.findViewById<TextView>(R.id.waiting_label)
        val waitListPositionLabel = rowView.findViewById<TextView>(R.id.waiting_position_label)
        val addToWaitListLabel = rowView.findViewById<RoundThemeButton>(R.id.add_to_wait_list_button)
        val bookButton = rowView.findViewById<RoundThemeButton>(R.id.book_button)
        val allBookedButton = rowView.findViewById<RoundThemeButton>(R.id.all_terms_booked_button)

        // The program icon changes only when the lowercased activity type equals the gymnastics
        // string. Otherwise the icon keeps what the layout already shows.
        if (viewModel.activityType.isNotEmpty()) {
            val type = viewModel.activityType.toLowerCase()
            if (type == activity.getString(R.string.gymnastics)){
                programIcon.setImageDrawable(res.getDrawable(R.drawable.gymming_icon))
            }
        }

        // The icon path comes from the view model, not the child, so every row loads the same
        // image. An empty path leaves the image view untouched.
        val classIconPath = viewModel.getClassIconPath()

        if (classIconPath.isNotEmpty()) {
            Picasso.get().load(classIconPath).clearCache().resizeWithWidthResId(R.dimen.class_image_size).into(classImageView)
        }

        // The tag shows the class type, compared in lowercase so "Squad" also matches. "holiday
        // program" is relabelled with the holiday_program string. Any other type gets the standard
        // colour. An empty type uses INVISIBLE, so the tag keeps its space in the layout.
        if (classTypeTagLabel != null) {
            if (child.classType.isNotEmpty()) {
                classTypeTagLabel.visibility = View.VISIBLE
                classTypeTagLabel.text = child.classType
                val type = child.classType.toLowerCase()
                if (type == "squad"){
                    classTypeTagLabel.setBackgroundColor(res.getColor(R.color.squad_tag))
                }else if (child.classType.toLowerCase() == "holiday program") {
                    classTypeTagLabel.text = res.getString(R.string.holiday_program)
                    classTypeTagLabel.setBackgroundColor(res.getColor(R.color.holiday_tag))
                }else{
                    classTypeTagLabel.setBackgroundColor(res.getColor(R.color.standard_tag))
                }
            } else {
                classTypeTagLabel.visibility = View.INVISIBLE
            }
        }

        if (child.staffs.isNotEmpty()) {
            staffNameLayout?.visibility = View.VISIBLE
            // joinToString uses its default ", " separator between staff names.
            staffNameLabel?.text = child.staffs.joinToString { it.privateName }
        } else {
            staffNameLayout?.visibility = View.GONE
        }

        classNameLabel?.text = child.name
        // Whatever text centerLabel holds after this call is read back below as the address part.
        if (centerNameLabel != null && centerLabel != null) {
            ViewUtils.setupCentreLabelItem(child.centreName, centerNameLabel, centerLabel)
        }

        // Builds the address label from area and address. Area "North" with an empty address gives
        // "Area: North". With both present, a newline separates them. With both empty, the label
        // is hidden.
        val centerArea = child.centreAreaName
        var centerAddress = centerLabel?.text ?: ""
        var address = ""

        if (centerArea.isNotEmpty()){
            address += "Area: $centerArea"
        }

        if (centerAddress.isNotEmpty()) {
            if (address.isNotEmpty()) {
                address += "\n"
            }
            address += centerAddress
        }
        centerLabel?.text = address
        centerLabel?.isHidden = address.isEmpty()
        // The left padding equals class_text_icon_size.
        centerLabel?.setPadding(res.getDimension(R.dimen.class_text_icon_size).toInt(), 0, 0 ,0)

        val day = child.dayOfWeek
        // With a day set, the day sits on its own line above "start - end". Otherwise only the
        // time range is shown.
        val dayAndTime =  if (day.isNotEmpty()) {
            //Check if has a day
            "$day\n${child.startTime} - ${child.endTime}"

        }else{
            "${child.startTime} - ${child.endTime}"
        }

        timeLabel?.text = dayAndTime

        numberSpotLeftLabel?.text = viewModel.getSpotsLeftText(child)
        // The spots label is hidden when the view model returns null or empty text.
        numberSpotLeftLabel?.isHidden = numberSpotLeftLabel?.text.isNullOrEmpty()

        // All waitlist views and the all-booked button start hidden on every bind. The waitlist
        // checks below only ever reveal views, so without this reset a recycled row could keep
        // controls from another class.
        waitListLabel?.isHidden = true
        waitListPositionLabel?.isHidden = true
        addToWaitListLabel?.isHidden = true
        allBookedButton?.isHidden = true

        // An upfront class that is already booked offers "Book future term". Every other class
        // shows "Book".
        if (child.isUpfront && child.isAlreadyBooked) { // is future and is already booked
            bookButton?.text = "Book future term"
        }else {
            bookButton?.text = "Book"
        }

        // The book button is hidden when the class is not bookable or all terms are booked. The
        // all-booked button shows exactly when all terms are booked. Both call bookClickListener
        // with the same position and class.
        bookButton?.isHidden = !child.isBookable || child.allTermsBooked
        bookButton?.setOnClickListener {
            bookClickListener?.invoke(childPosition, child)
        }

        allBookedButton?.isHidden = !child.allTermsBooked
        allBookedButton?.setOnClickListener {
            bookClickListener?.invoke(childPosition, child)
        }

        // The waitlist UI needs both conditions: the host is ClassListActivity or
        // BookClassActivity, and the user permissions contain "waitlist".
        val showIfWaitlistIsEnabled = activity is ClassListActivity || activity is BookClassActivity
        val member = UserUtils.permissions
        val hasBeenEnabledWaitlist = member.contains("waitlist")

        if (showIfWaitlistIsEnabled && hasBeenEnabledWaitlist){ //Show wait list UI
            // A null waitList counts as rank 0, which means the member is not on the list.
            val waitingCount =  child.waitList?.rank ?: 0
            val canAddToWaitlist =  child.canAddToWaitList

            // When the member can join or is already waiting, the total waiting count replaces the
            // spots label.
            if (canAddToWaitlist || waitingCount > 0){ //Waitlist and booked member
                numberSpotLeftLabel?.isHidden = true
                waitListLabel?.isHidden = false
                waitListLabel?.text = "${child.totalWaitList} waiting"
            }

            // Only a member already on the list sees their own position, for example rank 2
            // formatted through toOrdinal.
            if (waitingCount > 0){
                waitListPositionLabel?.isHidden = false
                waitListPositionLabel?.text = "You are ${waitingCount.toOrdinal()}"
            }

            // The add button is visible only while canAddToWaitList is true. Its tap forwards the
            // row's position and class to addToWaitListClickListener.
            addToWaitListLabel?.isHidden = !canAddToWaitlist

            addToWaitListLabel?.setOnClickListener {
                addToWaitListClickListener?.invoke(childPosition, child)
            }
        }

        return rowView
    }

    /**
     * Every child row can be selected.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true
}
