/*
 * Feeds an ExpandableListView with the view model's filtered sessions as the children of one fixed
 * group, whose header is an empty FrameLayout. Every count and child lookup reads
 * viewModel.filteredSessions when the list view asks, so rows reflect whatever that list holds at
 * that moment. getChildView inflates or reuses a row, hides every status tag and action button,
 * then shows again only those that fit the session and the user type. Customer, relative and
 * student users get the student's first name, attendance tags and buttons that call back into
 * MyScheduleActivity. Other users only get a row tint, shown when a staff or admin user's session
 * has bookings.
 */
package com.privotra.activeworld_dev.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.activeworld_dev.MyScheduleViewModel
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

import java.text.SimpleDateFormat
import java.util.Locale

class ExpandableMyScheduleAdapter(
    var activity: MyScheduleActivity,
    var viewModel: MyScheduleViewModel
) : BaseExpandableListAdapter() {

    /**
     * Used together only for the old-class tag: text in yyyy-MM-dd form is parsed here and written
     * back out in dd-MM-yyyy form by the formatter below.
     */
    val stringToDateFormatter = SimpleDateFormat("yyyy-MM-dd")
    val dateToStringFormatter = SimpleDateFormat("dd-MM-yyyy")

    /**
     * There is only one group, so groupPosition is ignored and the whole session list is returned.
     */
    override fun getGroup(groupPosition: Int): ArrayList<ClassInstance> {
        return viewModel.filteredSessions
    }

    /**
     * Equals the number of filtered sessions whatever group is asked for, and is zero when the
     * list is empty.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return viewModel.filteredSessions.size

    }

    override fun getChild(groupPosition: Int, childPosition: Int): ClassInstance {
        return viewModel.filteredSessions[childPosition]
    }

    /**
     * Ids are plain positions, so an id belongs to a slot in the list rather than to a particular
     * session.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Always exactly one group, even when there are no sessions; that group then simply has no
     * children.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    // The single group only holds the sessions; its header is an empty placeholder
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        return convertView ?: FrameLayout(activity)
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val resources = activity.resources
        val item = getChild(groupPosition, childPosition)

        var view = convertView
        // The background is wrapped only when a row is first inflated; recycled rows keep their
        // earlier wrapper, which the colour filters below then tint. view!! assumes the inflated
        // layout's root has a background.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.schedule_item_view, parent, false)
            val backgroundDrawableWrapped = DrawableCompat.wrap(view!!.background)
            view.background = backgroundDrawableWrapped
        }

        val classImageView = view?.findViewById<ImageView>(R.id.class_image)
        val nameLabel = view?.findViewById<TextView>(R.id.class_name_label)
        val centerNameLabel = view?.findViewById<TextView>(R.id.center_name_label)
        val centreAddressLabel = view?.findViewById<TextView>(R.id.centreAddressLabel)
        val programNameLabel = view?.findViewById<TextView>(R.id.centreProgramLabel)
        val activityLabel = view?.findViewById<TextView>(R.id.activityLabel)
        val timeLabel = view?.findViewById<TextView>(R.id.time_label)
        val dateLabel = view?.findViewById<TextView>(R.id.date_label)
        val studentNameLabel = view?.findViewById<TextView>(R.id.studentNameLabel)
        val classTypeTagView = view?.findViewById<TextTagView>(R.id.classTypeTagView)
        val absentTag = view?.findViewById<TextTagView>(R.id.absentTagView)
        val presentTag = view?.findViewById<TextTagView>(R.id.presentTagView)
        val notMarkedTag = view?.findViewById<TextTagView>(R.id.notMarkedTagView)
        val makeupTag = view?.findViewById<TextTagView>(R.id.makeupTagView)
        val appliedForMakeupTag = view?.findViewById<TextTagView>(R.id.appliedForMakeupTagView)
        val oldClassTag = view?.findViewById<TextTagView>(R.id.oldClassTagView)

        val cancelButton = view?.findViewById<RoundThemeButton>(R.id.cancelMakeupButton)
        val cannotAttendButton = view?.findViewById<RoundThemeButton>(R.id.cannotAttendButton)
        val bookMakeupButton = view?.findViewById<RoundThemeButton>(R.id.bookMakeupButton)

        // Throws if the row layout has no date_label.
        dateLabel!!.text = viewModel.getClassDateText(item)

        // Rows without an icon URL hide the image, so a recycled row does not keep showing the
        // previous session's icon.
        if (classImageView != null && item.levelIconUrl.isNotEmpty()) {
            classImageView.setHidden(false)
            Picasso.get().load(item.levelIconUrl).clearCache().resizeWithWidthResId(R.dimen.class_image_size).into(classImageView)
        }
        else {
            classImageView?.setHidden(true)

        }

        // The cast throws if the label is missing or its parent is not a LinearLayout; the bottom
        // margin is set again on every bind.
        val layoutParams = centerNameLabel?.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.default_margin).toInt())
        centerNameLabel.layoutParams = layoutParams
        centerNameLabel.text = ViewUtils.formatCenterName(item.centreName)
        centerNameLabel.setTypeface(centerNameLabel.typeface, Typeface.BOLD)
        nameLabel?.text = item.levelName
        centreAddressLabel?.text = "Area: " + item.centreAreaName
        // The area text is always set but hidden when the area name is empty.
        centreAddressLabel?.setHidden(item.centreAreaName.isEmpty())
        if (item.program.isNotEmpty()) {
            programNameLabel?.visibility = View.VISIBLE
            programNameLabel?.text = item.program
        } else {
            programNameLabel?.visibility = View.GONE
        }
        if (item.activityName.isNotEmpty()) {
            activityLabel?.visibility = View.VISIBLE
            activityLabel?.text = item.activityName
        } else {
            activityLabel?.visibility = View.GONE
        }
        // Recycled rows may still show tags and buttons from an earlier session, so all of them
        // are hidden here and the branches below show only those that apply.
        absentTag?.setHidden(true)
        presentTag?.setHidden(true)
        notMarkedTag?.setHidden(true)
        makeupTag?.setHidden(true)
        appliedForMakeupTag?.setHidden(true)
        oldClassTag?.setHidden(true)
        cancelButton?.setHidden(true)
        cannotAttendButton?.setHidden(true)
        bookMakeupButton?.setHidden(true)

        if (UserUtils.userType == UserUtils.CUSTOMER_USER
            || UserUtils.userType == UserUtils.RELATIVE_USER
            || UserUtils.userType == UserUtils.STUDENT_USER) {
            studentNameLabel!!.visibility = View.VISIBLE

            // Splitting on a single space always yields at least one element, so the first word is
            // shown; an empty name gives an empty label.
            val studentNameArray = item.currentStudentName.split(" ")
            if (!studentNameArray.isEmpty()) {
                studentNameLabel.text = studentNameArray[0]
            }

            // show 'cannot attend' button if the class is today's or future
            // also if they have not cancelled already
            if (item.classType.lowercase(Locale.getDefault()) != "holiday program") {
                // Cannot attend is offered only for a session not yet marked, not an old class,
                // and allowed to be cancelled. The click also passes this row's position to the
                // activity.
                if (!item.isAbsent && !item.isPresent && !item.isOldClass && item.canCancel) {
                    cannotAttendButton?.setHidden(false)
                    cannotAttendButton?.setOnClickListener { activity.cannotAttendButtonClicked(item, childPosition) }
                }
                else if (item.isAbsent && !item.isPresent && item.isMakeupEligible && item.makeupStudentClassId <= 0) {
                    bookMakeupButton?.setHidden(false)

                    bookMakeupButton?.setOnClickListener { activity.bookMakeupButtonClicked(item) }
                }

                // show 'cancel makeup' button if item is makeup class
                if (item.isMakeup && item.oldClassDateString.isNotEmpty()) {
                    cancelButton?.setHidden(false)
                    cancelButton?.setOnClickListener {
                        // The dialog is dismissed before the activity is asked to cancel the
                        // makeup class.
                        DialogUtils.makeConfirmDialog(activity, R.string.confirm_cancel_makeup, "Cancel Makeup") {
                                dialog, _ ->
                            dialog.cancel()
                            activity.cancelMakeupClass(item)
                        }.showSafely(activity)
                    }
                }
            }

            // The tag colour follows the lowercased class type, and holiday programs show a string
            // resource instead of the raw type. An empty type makes the tag INVISIBLE, so it still
            // keeps its space in the layout.
            classTypeTagView?.apply {
                if (item.classType.isNotEmpty()) {
                    visibility = View.VISIBLE
                    text = item.classType
                    if (item.classType.lowercase(Locale.getDefault()) == "squad") {
                        setBackgroundColor(resources.getColor(R.color.squad_tag))
                    }
                    else if (item.classType.lowercase(Locale.getDefault()) == "holiday program") {
                        text = resources.getString(R.string.holiday_program)
                        setBackgroundColor(resources.getColor(R.color.holiday_tag))
                    }
                    else {
                        setBackgroundColor(resources.getColor(R.color.standard_tag))
                    }
                } else {
                    visibility = View.INVISIBLE
                }
            }

            // This is the counterpart of the book-makeup condition: an absent, eligible student
            // who already has a makeup id above zero sees the applied tag instead.
            if (item.isAbsent && !item.isPresent) {
                if (item.isMakeupEligible && item.makeupStudentClassId > 0) {
                    appliedForMakeupTag?.setHidden(false)
                }
            }
            var backgroundDrawableWrapped: Drawable? = null
            // Only text that DateUtils recognises as year-month-day is reformatted; anything else
            // is shown as it is. If parsing throws, the exception is printed and the tag stays
            // visible with whatever text it held before.
            if (item.oldClassDateString.isNotEmpty()) {
                oldClassTag?.setHidden(false)
                try {
                    var dateString = item.oldClassDateString
                    if (DateUtils.isYyyyMmDd(dateString)) {
                        val date = stringToDateFormatter.parse(item.oldClassDateString)
                        if (date != null) {
                            dateString = dateToStringFormatter.format(date)
                        }
                    }
                    oldClassTag?.text = resources.getString(R.string.old_class) + ": " + dateString
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
            }
            if (view != null) {
                backgroundDrawableWrapped = view!!.background
            }
            // Throws if the row view has no background.
            backgroundDrawableWrapped!!
            // Makeup rows get the makeup tint. All other rows are reset to white, so a recycled
            // row drops a tint left from an earlier session.
            if (item.isMakeup) {
                makeupTag?.setHidden(false)
                backgroundDrawableWrapped.setColorFilter(
                    activity.resources.getColor(R.color.makeup_class_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                backgroundDrawableWrapped.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }

            // The absent and present tags are set independently, so both appear if both flags are
            // set; a session with neither flag gets the not-marked tag.
            if (item.isAbsent) {
                absentTag?.setHidden(false)
            }
            if (item.isPresent) {
                presentTag?.setHidden(false)
            }
            if (!item.isPresent && !item.isAbsent) {
                notMarkedTag?.setHidden(false)
            }
        } else {
            studentNameLabel!!.visibility = View.GONE
            // This check uses viewModel.userType, while the branch above uses UserUtils.userType.
            // Staff and admin sessions with at least one booking are tinted, and every other row
            // is reset to white.
            if ((viewModel.userType == UserUtils.STAFF_USER
                || viewModel.userType == UserUtils.ADMIN_USER) && item.numberOfBooks > 0) {
                view?.background?.setColorFilter(
                    activity.resources.getColor(R.color.makeup_class_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                view?.background?.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )

            }
        }

        // The start and end strings are joined as they are, with no reformatting.
        timeLabel?.text = item.startTimeString + " - " + item.endTimeString


        return view!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
