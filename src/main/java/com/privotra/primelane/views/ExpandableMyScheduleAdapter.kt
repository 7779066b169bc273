/*
 * Binds the view model's filtered class sessions to an expandable list that always has exactly one
 * group, whose header is a blank FrameLayout, and whose children are the sessions. getChildView
 * inflates or reuses a schedule row and fills in its labels, image and time. It first hides every
 * tag and button, then shows only those that fit the current user type and the session's
 * attendance and make-up flags. Cannot-attend and book-makeup clicks go back to the activity. The
 * row background is tinted to mark make-up or booked sessions.
 */
package com.privotra.primelane.views

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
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
import com.privotra.customviews.TextTagView
import com.privotra.primelane.MyScheduleActivity
import com.privotra.primelane.MyScheduleViewModel
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import java.text.SimpleDateFormat
import java.util.Locale

class ExpandableMyScheduleAdapter(var activity: MyScheduleActivity, var viewModel: MyScheduleViewModel): BaseExpandableListAdapter() {
    /**
     * Parses oldClassDateString, which is expected in year-month-day order. The result is printed
     * by dateToStringFormatter in day-month-year order for the old-class tag.
     */
    val stringToDateFormatter = SimpleDateFormat("yyyy-MM-dd")
    val dateToStringFormatter = SimpleDateFormat("dd-MM-yyyy")

    // region BaseExpandableListAdapter Implementation
    override fun hasStableIds(): Boolean {
        // Ids are plain positions (see getGroupId and getChildId), so an id follows a row position
        // rather than a particular session.
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView

        // The group header has no content, so it is only created when there is nothing to reuse.
        if (convertView == null) {
            val headerView = FrameLayout(activity)
            convertView = headerView
        }

        return convertView
    }


    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val res = activity.resources

        // Load the class instance for this row
        val group = this.getChild(groupPosition, childPosition)

        var convertView = convertView

        // Initialize convert view if needed
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.schedule_item_view, parent, false)
            // The background is wrapped once, when the row is inflated. Later setColorFilter calls
            // tint this wrapped drawable, and reused rows keep it.
            convertView!!.background = DrawableCompat.wrap(convertView.background)
        }

        // Find views
        val classImage = convertView.findViewById<ImageView>(R.id.class_image)
        val className = convertView.findViewById<TextView>(R.id.class_name_label)
        val centerName = convertView.findViewById<TextView>(R.id.center_name_label)
        val centerAreaName = convertView.findViewById<TextView>(R.id.center_area_name_label)
        val programName = convertView.findViewById<TextView>(R.id.program_name_label)
        val activityName = convertView.findViewById<TextView>(R.id.activity_name_label)
        val timeLabel = convertView.findViewById<TextView>(R.id.time_label)
        val dateLabel = convertView.findViewById<TextView>(R.id.date_label)
        val userLabel = convertView.findViewById<TextView>(R.id.user_selected)
        val classTag = convertView.findViewById<TextTagView>(R.id.class_tag)
        val absentTagView = convertView.findViewById<TextTagView>(R.id.absent_tag)
        val presentTagView = convertView.findViewById<TextTagView>(R.id.present_tag)
        val absentMarkedTagView = convertView.findViewById<TextTagView>(R.id.absent_marked_tag)
        val makeupTagView = convertView.findViewById<TextTagView>(R.id.makeup_tag)
        val makeupCreditTag = convertView.findViewById<TextTagView>(R.id.makeup_credit_tag)
        val oldClassTagView = convertView.findViewById<TextTagView>(R.id.old_class_tag)
        val cannotAttendButton = convertView.findViewById<RoundThemeButton>(R.id.cannotAttendButton)
        val bookMakeupButton = convertView.findViewById<RoundThemeButton>(R.id.bookMakeupButton)

        // The date text comes from the view model rather than being formatted here.
        val classDate = viewModel.getClassDateText(group)
        dateLabel!!.text = classDate

        // Hides the image when the layout has no image view or the session has no icon URL, so a
        // reused row never shows a previous session's icon.
        if (classImage != null && group.levelIconUrl.isNotEmpty()) {
            classImage.setHidden(false)
            Picasso.get().load(group.levelIconUrl)
                .clearCache()
                .fit()
                .into(classImage)
        } else if (classImage != null) {
            classImage.setHidden(true)
        }

        // Set Labels data
        centerName.layoutParams.let {
            (it as LinearLayout.LayoutParams).setMargins(
                0,
                0,
                0,
                res.getDimension(R.dimen.default_margin).toInt()
            )
            // The bottom margin is applied on every bind, not only on inflation.
            centerName.layoutParams = it
        }

        centerName.text = ViewUtils.formatCenterName(group.centreName)
        centerName.setTypeface(centerName.typeface, Typeface.BOLD)
        className?.text = group.levelName
        centerAreaName?.text = "Area: ${group.centreAreaName}"
        // The area label text is always set, but the label is hidden when the area name is empty.
        centerAreaName?.setHidden(group.centreAreaName.isEmpty())

        // The program and activity labels are both shown or collapsed (GONE) per bind, so a reused
        // row does not keep the previous session's visibility.
        if(group.program.isNotEmpty()) {
            programName?.apply {
                visibility = View.VISIBLE
            }

            programName?.text = group.program

        } else {
            programName?.visibility = View.GONE
        }

        if(group.activityName.isNotEmpty()) {
            activityName?.apply {
                visibility = View.VISIBLE
            }

            activityName?.text = group.activityName

        } else {
            activityName?.visibility = View.GONE
        }


        // Initially reset and hide tagviews
        absentTagView?.setHidden(true)
        // Rows are recycled, so any tag or button shown for an earlier session would stay visible
        // unless it is hidden here before the flags below decide what to show.
        presentTagView?.setHidden(true)
        absentMarkedTagView?.setHidden(true)
        makeupTagView?.setHidden(true)
        makeupCreditTag?.setHidden(true)
        oldClassTagView?.setHidden(true)
        cannotAttendButton?.setHidden(true)
        bookMakeupButton?.setHidden(true)

        // Customers and relatives see the student name and attendance tags. Every other user type
        // takes the else branch.
        if (UserUtils.getUserType() == UserUtils.CUSTOMER_USER || UserUtils.getUserType() == UserUtils.RELATIVE_USER) {
            userLabel.visibility = View.VISIBLE

            // Only show the first name of the student.
            val name = group.currentStudentName.split(" ")
            if (!name.isEmpty()) {
                // Keeps the text before the first space, so "Ann Lee" shows "Ann". A name with no
                // space is shown whole.
                userLabel.text = name[0]
            }

            // Customers get the buttons, except for holiday programs.
            if (UserUtils.getUserType() == UserUtils.CUSTOMER_USER && group.classType.lowercase(Locale.getDefault()) != "holiday program") {

                // Shown only for sessions not yet marked absent or present, not old, and that
                // allow cancelling. The listener is set again on each bind, so it captures this
                // row's session and position.
                if (!(group.isAbsent || group.isPresent || group.isOldClass) && group.canCancel) {
                    cannotAttendButton?.setHidden(false)

                    cannotAttendButton?.setOnClickListener {
                        activity.cannotAttendButtonClicked(group, childPosition)
                    }
                } else if (group.isAbsent && !group.isPresent && group.isMakeupEligible && group.makeupStudentClassId <= 0) {
                    // If the student is absent and has not redeemed a make up class.
                    bookMakeupButton?.setHidden(false)
                    // The book-makeup button appears only when the session is absent, make-up
                    // eligible and has no make-up class id (zero or below). This is the opposite
                    // of the make-up credit tag check further down.
                    bookMakeupButton?.setOnClickListener {
                        activity.bookMakeupButtonClicked(group)
                    }
                }
            }



            // Wrap in a check for tag view
            classTag?.let {
                // Set Tag View data
                if (group.classType.isNotEmpty()) {
                    classTag.visibility = View.VISIBLE
                    classTag.text = group.classType
                    // The type is compared in lowercase, so "Squad" and "SQUAD" both get the squad
                    // colour. Any unlisted type gets the standard colour.
                    when (group.classType.lowercase(Locale.getDefault())) {
                        "squad" -> {
                            classTag.setBackgroundColor(
                                res.getColor(R.color.squad_tag)
                            )
                        }
                        "holiday program" -> {
                            // The raw class type text is replaced with the app's own holiday
                            // program string.
                            classTag.text = res.getString(R.string.holiday_program)
                            classTag.setBackgroundColor(
                                res.getColor(R.color.holiday_tag)
                            )
                        }
                        else -> {
                            classTag.setBackgroundColor(
                                res.getColor(R.color.standard_tag)
                            )
                        }
                    }
                } else {
                    // INVISIBLE keeps the tag's space in the layout, whereas GONE would let
                    // neighbouring views shift.
                    classTag.visibility = View.INVISIBLE
                }
            }

            // If the student is absent and has a make up credit that has not been redeemed.
            if (group.isAbsent && !group.isPresent && group.isMakeupEligible && group.makeupStudentClassId > 0) {
                // Shown when the session is absent, make-up eligible and already has a make-up
                // class id above zero.
                makeupCreditTag?.setHidden(false)
            }

            if (group.oldClassDateString.isNotEmpty()) {
                oldClassTagView?.setHidden(false)
                try {
                    // A parse failure is only logged. The tag stays visible but its text is not
                    // updated in that case.
                    val date = stringToDateFormatter.parse(group.oldClassDateString)
                    val formattedDateText = dateToStringFormatter.format(date)
                    oldClassTagView?.text = res.getString(R.string.old_class) + ": ${formattedDateText}"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A filter is set on both branches, so white clears a make-up tint left by a recycled
            // row.
            val bg = convertView.background!!
            if (group.isMakeup) {
                makeupTagView?.setHidden(false)
                bg.setColorFilter(
                    res.getColor(R.color.makeup_class_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                bg.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            // The absent and present tags are set independently, so both can show if both flags
            // are true.
            if (group.isAbsent) {
                absentTagView?.setHidden(false)
            }
            if (group.isPresent) {
                presentTagView?.setHidden(false)
            }
            if (!group.isPresent && !group.isAbsent) {
                // Shown when attendance is neither present nor absent.
                absentMarkedTagView?.setHidden(false)
            }

        } else {
            // This branch checks viewModel.userType rather than UserUtils. It leaves all tags and
            // buttons hidden from the reset above.
            userLabel.visibility = View.GONE
            // Staff and admin see booked classes highlighted, everything else stays white
            if ((viewModel.userType == UserUtils.STAFF_USER
                || viewModel.userType == UserUtils.ADMIN_USER)
                && group.numberOfBooks > 0
            ) {
                // Sessions with at least one booking are tinted for staff and admin. Every other
                // case is set back to white.
                convertView.background?.setColorFilter(
                    res.getColor(R.color.makeup_class_color),
                    PorterDuff.Mode.SRC_ATOP
                )

            } else {
                convertView.background?.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
            }

        }


        // Set time text
        timeLabel?.text =
            "${group.startTimeString} - ${group.endTimeString}"

        return convertView
    }

    override fun getGroup(groupPosition: Int): ArrayList<ClassInstance> {
        // Every group position returns the same full session list.
        return viewModel.filteredSessions
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Since there is one group, this is the total number of session rows.
        return viewModel.filteredSessions.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ClassInstance {
        // groupPosition is ignored, and childPosition indexes straight into the filtered list.
        return viewModel.filteredSessions[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        // Fixed at one, so the list always has a single group holding all sessions.
        return 1
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Rows report as selectable. The buttons carry their own click handling.
        return true
    }
    // endregion
}
