/*
 * Shows the makeup classes of the ViewModel's selected list detail as an expandable list with
 * exactly one group, whose header is an empty FrameLayout, and one child row per class instance.
 * Each child row reuses or inflates a row layout and fills its image, labels, spots-left text and
 * book button from one ClassInstance; the button hands that instance back to the activity. Counts,
 * groups and children all read viewModel.getSelectedMakeupClassListDetail() on each call, so the
 * list reflects whatever selection the ViewModel holds at that moment.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.BookingMakeupClassListActivity
import com.privotra.activeworld_dev.BookingMakeupClassListViewModel
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class ExpandableMakeupClassAdapter(
    var activity: BookingMakeupClassListActivity,
    var viewModel: BookingMakeupClassListViewModel
) : BaseExpandableListAdapter() {

    /**
     * Force-unwraps the selected detail, so this throws when nothing is selected; getChildrenCount
     * returns 0 in that case. groupPosition is ignored because there is only one group.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): ClassInstance {
        return this.viewModel.getSelectedMakeupClassListDetail()!!.makeupClasses[childPosition]
    }

    /**
     * The child position doubles as the id, so with hasStableIds true an id stays tied to one
     * class only while the list order is unchanged.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val classInstance = getChild(groupPosition, childPosition)

        var rowView = convertView
        // Inflation happens only when the list has no recycled row; attachToRoot is false so the
        // parent supplies layout params without the row being added to it.
        if (rowView == null)
            rowView = LayoutInflater.from(this.activity).inflate(
                R.layout.instructor_class_header_view,
                parent,
                false
            )

        val classImage: ImageView? = rowView?.findViewById(R.id.class_image)
        val classNameLabel: TextView? = rowView?.findViewById(R.id.class_name_label)
        val centreNameLabel: TextView? = rowView?.findViewById(R.id.center_name_label)
        val centreProgramLabel: TextView? =
            rowView?.findViewById(R.id.centreProgramLabel)
        val activityLabel: TextView? = rowView?.findViewById(R.id.activityLabel)
        val staffLabel: TextView? = rowView?.findViewById(R.id.staffLabel)
        val timeLabel: TextView? = rowView?.findViewById(R.id.time_label)
        val dateLabel: TextView? = rowView?.findViewById(R.id.date_label)
        val studentNameLabel: TextView? = rowView?.findViewById(
            R.id.studentNameLabel
        )
        val spotLeftLabel: TextView? = rowView?.findViewById(R.id.spotLeftLabel)
        val bookMakeupButton: RoundThemeButton? =
            rowView?.findViewById(R.id.bookMakeupButton)


        var imageURL: String = classInstance.levelIconUrl
        // Both branches set visibility because rows are recycled: without the GONE branch a reused
        // row would keep showing a previous class's image.
        if (imageURL.length > 0) {
            classImage?.visibility = View.VISIBLE
            Picasso.get()
                .load(imageURL)
                .clearCache()
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(classImage)
        } else
            classImage?.visibility = View.GONE

        // The cast needs the label's parent to be a LinearLayout; once it succeeds,
        // centreNameLabel is smart-cast to non-null for the next lines.
        val params = centreNameLabel?.layoutParams as LinearLayout.LayoutParams
        params.setMargins(
            0, 0, 0, this.activity.resources.getDimension(R.dimen.default_margin).toInt()
        )
        centreNameLabel.layoutParams = params
        centreNameLabel.text = ViewUtils.formatCenterName(classInstance.centreName)
        classNameLabel?.text = classInstance.levelName

        if (classInstance.program.length > 0) {
            centreProgramLabel?.visibility = View.VISIBLE
            centreProgramLabel?.text = classInstance.program
        }
        else
            centreProgramLabel?.visibility = View.GONE

        //Activity
        if (classInstance.activityName.length > 0) {
            activityLabel?.visibility = View.VISIBLE
            activityLabel?.text = classInstance.activityName
        } else
            activityLabel?.visibility = View.GONE

        //Staff
        if (classInstance.staffs.isNotEmpty()) {
            staffLabel?.visibility = View.VISIBLE
            // Builds text such as "<allocated_staffs>: A, B" for staffs A and B, adding a comma
            // after every name that does not compare equal to the last staff.
            var instructorNames =
                "${this.activity.resources.getString(R.string.allocated_staffs)}: "
            for (staff in classInstance.staffs) {
                instructorNames += staff.name
                if (staff != classInstance.staffs.last())
                    instructorNames += ", "
            }
            staffLabel?.text = instructorNames
        } else
            staffLabel?.visibility = View.GONE

        // The student name never applies in this list, so it is hidden on every bind.
        studentNameLabel?.visibility = View.GONE

        timeLabel?.text = "${classInstance.startTimeString} - ${classInstance.endTimeString}"

        val dateText = this.viewModel.getClassDateText(classInstance)
        dateLabel?.text = dateText

        // spotsLeft stays 0 when classHeader is null. The label and button are made visible again
        // here because a recycled row may have hidden them.
        var spotsLeft = 0
        spotLeftLabel?.visibility = View.VISIBLE
        bookMakeupButton?.visibility = View.VISIBLE

        classInstance.classHeader?.let { classHeader ->
            spotsLeft = classHeader.spotsLeft
        }

        var spotsLeftText = "$spotsLeft "

        // Examples: 1 gives "1 spot left", 3 gives "3 spots left", and 0 or any negative count
        // gives "No spots available" and hides the book button.
        if (spotsLeft == 1) {
            spotsLeftText += "spot left"
        } else if (spotsLeft > 1)
            spotsLeftText += "spots left"
        else {
            spotsLeftText = "No spots available"
            bookMakeupButton?.visibility = View.GONE
        }

        spotLeftLabel?.text = spotsLeftText

        bookMakeupButton?.setBackgroundColor(
            AppConfigUtils.getCentreColorForButton(
                this.activity
            )
        )
        bookMakeupButton?.setText(R.string.book)
        // The listener is replaced on every bind so a recycled row books the class it currently
        // shows, not an earlier one.
        bookMakeupButton?.setOnClickListener {
            this.activity.bookButtonClicked(classInstance)
        }

        return rowView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Returns 0 when there is no selection or no class list, which keeps the list from calling
        // getChild and reaching its force-unwrap.
        this.viewModel.getSelectedMakeupClassListDetail()?.makeupClasses?.let { classes ->
            return classes.size
        }
        return 0
    }

    override fun getGroup(groupPosition: Int): ArrayList<ClassInstance> {
        // The single group's data is the whole class list, or a new empty list when nothing is
        // selected.
        return this.viewModel.getSelectedMakeupClassListDetail()?.makeupClasses
            ?: ArrayList<ClassInstance>()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?
    ): View {

        var rowView = convertView
        // The group header is a blank FrameLayout, so the child rows carry all the visible
        // content.
        if (rowView == null) {
            val view = FrameLayout(this.activity)
            rowView = view
        }
        return rowView
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
