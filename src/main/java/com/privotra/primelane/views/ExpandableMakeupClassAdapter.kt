/*
 * Feeds an ExpandableListView with one group whose children are the makeup classes held in the
 * view model's selectedMakeupClassListDetail. The group header is an empty FrameLayout, so only
 * the child rows show content. Each child row reuses or inflates a class card layout and fills its
 * labels from one ClassInstance. It hides optional labels whose source text is empty and wires the
 * book button to the activity's bookButtonClicked. Counts and children are read from the view
 * model each time they are asked for, so the adapter holds no list of its own.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.primelane.BookingMakeupClassListActivity
import com.privotra.primelane.BookingMakeupClassListViewModel
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache

class ExpandableMakeupClassAdapter(var activity: BookingMakeupClassListActivity, var viewModel: BookingMakeupClassListViewModel) :
    BaseExpandableListAdapter() {

    /**
     * Every group position returns the whole makeup class list, or a new empty list when no detail
     * is loaded; groupPosition is ignored because there is only one group.
     */
    override fun getGroup(groupPosition: Int): ArrayList<ClassInstance> {
        return viewModel.selectedMakeupClassListDetail?.makeupClasses ?: ArrayList<ClassInstance>()
    }

    /**
     * Indexes by childPosition alone; getChildrenCount returns 0 while the detail is null, so
     * child rows are requested only once it is set.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): ClassInstance {
        return viewModel.selectedMakeupClassListDetail!!.makeupClasses[ childPosition ]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child IDs are the positions themselves, so a given index always maps to the same ID.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * The header is a blank FrameLayout, reused when one is supplied, so the single group has no
     * visible title.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? {
        return convertView ?: FrameLayout(activity)
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        val classInstance = getChild(groupPosition, childPosition)

        // Reuses the recycled row when given; otherwise it inflates with attachToRoot false so the
        // list view adds the row itself.
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.instructor_class_header_view, parent, false)

        val classImage = view?.findViewById<ImageView>(R.id.class_image)
        val classNameLabel = view?.findViewById<TextView>(R.id.class_name_label)
        val centerNameLabel = view?.findViewById<TextView>(R.id.center_name_label)
        val instructorNameLabel = view?.findViewById<TextView>(R.id.staff_name_label)
        val activityNameLabel = view?.findViewById<TextView>(R.id.activity_name_label)
        val staffLabel = view?.findViewById<TextView>(R.id.staff_label)
        val timeLabel = view?.findViewById<TextView>(R.id.time_label)
        val dateLabel = view?.findViewById<TextView>(R.id.date_label)
        val infoLabel = view?.findViewById<TextView>(R.id.info_label)
        val spotsLabel = view?.findViewById<TextView>(R.id.spots_label)
        val bookButton = view?.findViewById<RoundThemeButton>(R.id.bookMakeupButton)

        // An empty icon URL hides the image view instead of loading anything.
        if (classInstance.levelIconUrl.isNotEmpty()){
            classImage?.visibility = View.VISIBLE
            Picasso.get().load(classInstance.levelIconUrl).clearCache().fit().into(classImage)
        }else{
            classImage?.visibility = View.GONE
        }

        // The cast needs the center label's parent to be a LinearLayout; the bottom margin is
        // reset to default_margin on each bind.
        var params = centerNameLabel?.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, 0, 0, activity!!.resources.getDimension(R.dimen.default_margin).toInt())
        centerNameLabel?.layoutParams = params

        centerNameLabel?.text = ViewUtils.formatCenterName(classInstance.centreName)
        classNameLabel?.text = classInstance.levelName

        // The program text is shown in the staff_name_label view.
        if (instructorNameLabel != null){
            if (classInstance.program.isNotEmpty()){
                instructorNameLabel.visibility = View.VISIBLE
                instructorNameLabel.text = classInstance.program
            }else{
                instructorNameLabel.visibility = View.GONE
            }
        }

        if (activityNameLabel != null){
            if (classInstance.activityName.isNotEmpty()){
                activityNameLabel.visibility = View.VISIBLE
                activityNameLabel.text = classInstance.activityName
            }else{
                activityNameLabel.visibility = View.GONE
            }
        }

        if (staffLabel != null){
            if (classInstance.staffs.isNotEmpty()){
                staffLabel.visibility = View.VISIBLE
                // Example: staffs named A and B give "<allocated_staffs>: A, B"; no comma is added
                // after the entry that equals the last one.
                var text = activity!!.resources.getString(R.string.allocated_staffs) + ": "
                for (staff in classInstance.staffs){
                    text += staff.name
                    if (staff != classInstance.staffs.last()){
                        text += ", "
                    }
                }

                staffLabel.text = text
            }else{
                staffLabel.visibility = View.GONE
            }
        }

        infoLabel?.visibility = View.GONE
        timeLabel?.text = classInstance.startTimeString + " - " + classInstance.endTimeString

        val dateText = viewModel.getClassDateText(classInstance)
        dateLabel?.text = dateText

        // A missing classHeader counts as 0 spots. For example, 1 gives "1 spot left" and 3 gives
        // "3 spots left". Zero or a negative count gives "Too late!!" and hides the book button,
        // while the spots label stays visible in every case.
        val spots = classInstance.classHeader?.spotsLeft ?: 0
        var spotsString = ""
        if (spots == 1){
            spotsString = "$spots spot left"
            spotsLabel?.visibility = View.VISIBLE
            bookButton?.visibility = View.VISIBLE
        }else if (spots > 1){
            spotsString = "$spots spots left"
            spotsLabel?.visibility = View.VISIBLE
            bookButton?.visibility = View.VISIBLE
        }else{
            spotsString = "Too late!!"
            spotsLabel?.visibility = View.VISIBLE
            bookButton?.visibility = View.GONE
        }

        spotsLabel?.text = spotsString

        bookButton?.setBackgroundColor(UserUtils.centreColor)
        bookButton?.setText(R.string.book)

        // The listener is set again on every bind, so a recycled row books the class it currently
        // shows.
        bookButton?.setOnClickListener {
            activity!!.bookButtonClicked(classInstance)
        }

        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * A fixed single group holds all the classes.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    /**
     * Zero when no detail is loaded, which keeps getChild from being called.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return viewModel.selectedMakeupClassListDetail?.makeupClasses?.size ?: 0
    }

}
