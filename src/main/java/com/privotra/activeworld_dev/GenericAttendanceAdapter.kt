/*
 * Binds each student of a class list to a row that shows profile details, status tags, medical
 * info and attendance controls, and sends attendance and makeup-eligibility changes to the server.
 * getView fills a row from a StudentClass and attaches listeners that edit that item's fields.
 * Those listeners call setAttendanceForStudent or updateClassMakeupEligibility, which call
 * GenericAttendanceAPI and, on success, copy the new values into the matching entry of the
 * activity's students list. The shared isFillingUI flag keeps listeners from reaching the api
 * until the first getView call has finished. Whether the attendance and assessment controls show
 * depends on the permission strings in UserUtils.permissions.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.GenericAttendanceAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.MedicalNoteDialog
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.isIntersect
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.setInvisible
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

/**
 * ArrayAdapter inflates R.layout.generic_attendance_item_view for each row and writes the item's
 * text form into the student_name_label view; getView below fills the rest of that row.
 */
class GenericAttendanceAdapter(val activity: GenericAttendanceActivity, objects: MutableList<StudentClass>) : ArrayAdapter<StudentClass>(activity, R.layout.generic_attendance_item_view, R.id.student_name_label, objects) {

    // true until the first row has been filled: while set, listeners triggered
    // by filling the UI make no calls to the api
    var isFillingUI = true

    /**
     * Passes the whole StudentClass as an extra and starts the profile screen from the adapter's
     * context.
     */
    fun openStudentProfile(student: StudentClass) {
        val intent = Intent(context, InstructorChildProfileActivity::class.java)
        intent.putExtra(InstructorChildProfileActivity.EXTRA_STUDENT_CLASS, student)
        context.startActivity(intent)
    }

    /**
     * Both the medical note and the treatment plan go into one dialog, so the medical and
     * treatment labels open the same dialog.
     */
    fun showMedicalNote(item: StudentClass) {
        val dlg = MedicalNoteDialog(activity)
        dlg.setMedicalNote(item.medicalNote)
        dlg.setTreatmentPlan(item.treatmentNote)
        dlg.showSafely(activity)
    }

    /**
     * Rows can be recycled, so every branch below sets each view's visibility, text and listener
     * explicitly, or clears it. Otherwise values from a previous student would remain on the row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // The base call inflates or reuses the row and sets the name label; the rest of this
        // method binds the other views on that same row.
        val result = super.getView(position, convertView, parent)
        val student_name_label = result.findViewById<TextView>(R.id.student_name_label)
        val avatarView = result.findViewById<ImageView>(R.id.avatar_view)
        val gender_label = result.findViewById<TextView>(R.id.gender_label)
        val age_label = result.findViewById<TextView>(R.id.age_label)
        val medical_label = result.findViewById<TextView>(R.id.medical_label)
        val treatment_label = result.findViewById<TextView>(R.id.treatment_label)
        val billingAccountSuspendedTag = result.findViewById<TextTagView>(R.id.billingAccountSuspendedTag)
        val accountCancelledTag = result.findViewById<TextTagView>(R.id.accountCancelledTag)
        val cancellationPendingTag = result.findViewById<TextTagView>(R.id.cancellationPendingTag)
        val paidUpfrontTag = result.findViewById<TextTagView>(R.id.paidUpfrontTag)
        val makeupClassTag = result.findViewById<TextTagView>(R.id.makeupClassTag)
        val lastClassTag = result.findViewById<TextTagView>(R.id.lastClassTag)
        val overdueTag = result.findViewById<TextTagView>(R.id.overdueTag)
        val no_pho_consent_label = result.findViewById<TextView>(R.id.no_pho_consent_label)

        if (null != item) {
            gender_label.text = if (item.genderName.isEmpty()) "-" else item.genderName
            val ageString = context.resources.getString(R.string.age) + ": " + item.age + " "
            // An age of 0 or 1 gets the singular string and 2 or more gets the plural one. For
            // example, age 4 becomes the age label, ": 4 " and then the plural suffix.
            if (item.age <= 1) {
                age_label.text = ageString + context.resources.getString(R.string.year_old)
            } else {
                age_label.text = ageString + context.resources.getString(R.string.years_old)
            }

            // With an empty URL the image view is removed from the layout. Otherwise Picasso loads
            // the image into it, falling back to blank_avatar on error.
            if (item.avatarUrl.isEmpty()) {
                avatarView.visibility = View.GONE
            } else {
                avatarView.visibility = View.VISIBLE
                Picasso.get().load(item.avatarUrl).clearCache()
                        .error(R.drawable.blank_avatar)
                        .resizeWithWidthResId(R.dimen.class_image_size)
                        .into(avatarView)
            }

            no_pho_consent_label.visibility = View.GONE

            // if both the picture and the label are gone the whole layout must be gone
            val avatarLayout = result.findViewById<LinearLayout>(R.id.avatarLayout)
            val avatar_should_be_hidden = no_pho_consent_label.isHidden && avatarView.isHidden
            avatarLayout.setHidden(avatar_should_be_hidden)

            // The tag is shown only for a positive status and shows the number. For example, 3
            // gives the overdue text followed by ": 3", while 0 or a negative value hides the tag.
            if (item.dsOverdueStatus > 0) {
                overdueTag.setHidden(false)
                overdueTag.text = activity.resources.getString(R.string.overdue_status) + ": " + item.dsOverdueStatus
            } else {
                overdueTag.setHidden(true)
            }

            billingAccountSuspendedTag.setHidden(!item.isSuspended)
            accountCancelledTag.setHidden(!item.isCancelled)
            cancellationPendingTag.setHidden(!item.isPendingCancellation)
            paidUpfrontTag.setHidden(!item.isPaidUpfront)

            makeupClassTag.setHidden(!item.isMakeup)

            // One tag serves both cases, and the first-class text wins when a student is marked
            // both first and last.
            if (item.isFirstClass) {
                lastClassTag.setHidden(false)
                lastClassTag.text = activity.resources.getString(R.string.first_class)
            } else if (item.isLastClass) {
                lastClassTag.setHidden(false)
                lastClassTag.text = activity.resources.getString(R.string.last_class)
            } else {
                lastClassTag.setHidden(true)
            }


            result.findViewById<LinearLayout>(R.id.buttonsLayout).visibility = View.VISIBLE

            val attendanceRadioTitleLayout = result.findViewById<LinearLayout>(R.id.attendanceRadioTitleLayout)
            // Without the "mark-attendance" permission the title is made invisible rather than
            // removed, so the row keeps its space.
            attendanceRadioTitleLayout.setInvisible(!UserUtils.permissions.contains("mark-attendance"))

            // The radio group copies the title's visibility, so the two always show or hide
            // together.
            result.findViewById<RadioGroup>(R.id.attendanceRadioGroup).visibility = result.findViewById<LinearLayout>(R.id.attendanceRadioTitleLayout).visibility

            // Detaches any checked-change listener on a reused row, so the clearCheck and check
            // calls that follow trigger no handler.
            result.findViewById<RadioGroup>(R.id.attendanceRadioGroup).setOnCheckedChangeListener(null)

            result.findViewById<RoundThemeButton>(R.id.genericAssessButton).isEnabled = true

            result.findViewById<RadioGroup>(R.id.attendanceRadioGroup).clearCheck()

            // Only a state in which one flag is set shows a selection. Equal values leave the
            // group cleared. A value other than 0 or 1 (e.g. isPresent 2 with isAbsent 0) checks
            // nothing, because the group was already cleared above.
            if (item.isPresent == item.isAbsent) {
                // they could be both 0, or they could be both 1: in both cases we clear selection
                result.findViewById<RadioGroup>(R.id.attendanceRadioGroup).clearCheck()
            } else {
                if (item.isPresent == 1) {
                    result.findViewById<RadioGroup>(R.id.attendanceRadioGroup).check(R.id.presentButton)
                }
                if (item.isAbsent == 1) {
                    result.findViewById<RadioGroup>(R.id.attendanceRadioGroup).check(R.id.absentButton)
                }
            }


            // Click listeners run only on user taps, not on the programmatic check calls above.
            // Each tap toggles isPresent: any value below 1 becomes 1, and anything else becomes
            // 0.
            result.findViewById<RadioButton>(R.id.presentButton).setOnClickListener {
                item.isPresent = if (item.isPresent < 1) 1 else 0

                // tapping a checked button again removes the present mark, so the button is unchecked too
                if (result.findViewById<RadioButton>(R.id.presentButton).isChecked) {
                    if (item.isPresent < 1) {
                        result.findViewById<RadioButton>(R.id.presentButton).isChecked = false
                        result.findViewById<RadioButton>(R.id.presentButton).isSelected = false
                    }
                }

                // Present and absent are exclusive, so marking or unmarking presence always clears
                // the absent mark.
                item.isAbsent = 0

                // this is needed because we don't want to call setAttendanceForStudent when we are just filling the whole UI
                if (!isFillingUI) {
                    val makeupEligibleLayout = result.findViewById<LinearLayout>(R.id.makeupEligibleLayout)
                    setAttendanceForStudent(item, makeupEligibleLayout)
                }
            }

            // Mirrors the present listener: it toggles isAbsent, unchecks the button by hand when
            // absence turns off, and clears isPresent.
            result.findViewById<RadioButton>(R.id.absentButton).setOnClickListener {
                item.isAbsent = if (item.isAbsent < 1) 1 else 0

                if (result.findViewById<RadioButton>(R.id.absentButton).isChecked) {
                    if (item.isAbsent < 1) {
                        result.findViewById<RadioButton>(R.id.absentButton).isChecked = false
                        result.findViewById<RadioButton>(R.id.absentButton).isSelected = false
                    }
                }

                item.isPresent = 0

                // this is needed because we don't want to call setAttendanceForStudent when we are just filling the whole UI
                if (!isFillingUI) {
                    val makeupEligibleLayout = result.findViewById<LinearLayout>(R.id.makeupEligibleLayout)
                    setAttendanceForStudent(item, makeupEligibleLayout)
                }
            }

            // set makeup eligibility if needed
            result.findViewById<CheckBox>(R.id.makeupEligibleCheckBox).setOnCheckedChangeListener(null)
            // The listener was removed just before, so setting the box from the item here does not
            // flip the flag or call the server.
            result.findViewById<CheckBox>(R.id.makeupEligibleCheckBox).isChecked = item.isMakeupEligible

            val makeupEligibleLayout = result.findViewById<LinearLayout>(R.id.makeupEligibleLayout)
            // Shows or hides the makeup option from the attendance values bound above.
            invalidateMakeupEligibleLayout(item, makeupEligibleLayout)


            // The handler inverts the item's flag instead of reading the box's state. The two stay
            // in step because the box was set from the flag just before this listener was
            // attached.
            result.findViewById<CheckBox>(R.id.makeupEligibleCheckBox).setOnCheckedChangeListener { _, _ ->
                item.isMakeupEligible = !item.isMakeupEligible

                // this is needed because we don't want to call updateClassMakeupEligibility when we are just filling the whole UI
                if (!isFillingUI) {
                    updateClassMakeupEligibility(item)
                }
            }


            // Any non-zero flag reads as yes and 0 reads as no (see convertBoolIntToString).
            val strMedical: String = context.getString(R.string.attendance_medical) + " " + convertBoolIntToString(item.hasMedicalCondition)
            val strTreatment: String = context.getString(R.string.attendance_treatment) + " " + convertBoolIntToString(item.hasTreatmentPlan)

            val strActivity = context.resources.getString(R.string.activity) + ": " + item.activityName
            val strProgram = context.resources.getString(R.string.program) + ": " + item.programName
            val strLevel = context.resources.getString(R.string.level) + ": " + item.levelName
            val strTimings = "Timings: " + item.classStartTime + " to " + item.classEndTime
            val strDate = "Date: " + item.classDate


            medical_label.text = strMedical
            treatment_label.text = strTreatment

            result.findViewById<TextView>(R.id.activityLabel).text = strActivity
            result.findViewById<TextView>(R.id.programLabel).text = strProgram
            result.findViewById<TextView>(R.id.levelLabel).text = strLevel
            result.findViewById<TextView>(R.id.timeLabel).text = strTimings
            result.findViewById<TextView>(R.id.dateLabel).text = strDate


            // The labels are tappable and get the button text colour only when the flag is
            // non-zero. Otherwise the listener is cleared so a recycled row cannot open another
            // student's notes.
            if (item.hasMedicalCondition != 0) {
                medical_label.setOnClickListener {
                    showMedicalNote(item)
                }
                medical_label.setTextColor(activity.resources.getColor(R.color.button_text_color))
            } else {
                medical_label.setOnClickListener(null)
                medical_label.setTextColor(Color.BLACK)
            }

            if (item.hasTreatmentPlan != 0) {
                treatment_label.setOnClickListener {
                    showMedicalNote(item)
                }
                treatment_label.setTextColor(activity.resources.getColor(R.color.button_text_color))
            } else {
                treatment_label.setOnClickListener(null)
                treatment_label.setTextColor(Color.BLACK)
            }


            student_name_label.setOnClickListener {
                openStudentProfile(item)
            }

            avatarView.setOnClickListener {
                openStudentProfile(item)
            }


            // The ClassInstance sent to the assessment screen carries only the activity and
            // program ids, together with the full student item.
            result.findViewById<RoundThemeButton>(R.id.genericAssessButton).setOnClickListener {
                val intent = Intent(activity, InstructorAssessmentActivity::class.java)
                val classInstance = ClassInstance()
                classInstance.activityId = item.activityId
                classInstance.programId = item.programId
                intent.putExtra(InstructorAssessmentActivity.EXTRA_STUDENT_INFO, item)
                intent.putExtra(InstructorAssessmentActivity.EXTRA_CLASSINSTANCE_INFO, classInstance)
                activity.startActivity(intent)
            }


            // The assess button stays visible when isIntersect reports that the user's permissions
            // include either assessment permission; otherwise it is made invisible.
            result.findViewById<RoundThemeButton>(R.id.genericAssessButton).setInvisible(
                    !(UserUtils.permissions.isIntersect(listOf(
                            "member-assessment",
                            "member-assessment-read"
                    )))
            )
        }


        // Cleared after any getView call, even one with a null item, and never set back to true.
        // From then on, every listener on every row talks to the server.
        isFillingUI = false

        return result
    }

    /**
     * The option appears only for Standard, Squad or Creche classes where the student is marked
     * absent and not present. For example, a Squad class with isAbsent 1 and isPresent 0 shows it,
     * while any other class type or attendance hides it. INVISIBLE keeps the row's height stable.
     */
    fun invalidateMakeupEligibleLayout(item: StudentClass, makeupEligibleLayout: LinearLayout) {
        if ((item.classType == "Standard" || item.classType == "Squad" || item.classType == "Creche")
                && item.isPresent < 1 && item.isAbsent > 0) {
            makeupEligibleLayout.visibility = View.VISIBLE
        } else {
            makeupEligibleLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * The item was already changed by the tap before this call; the request sends its current
     * absent and present values with the class header id.
     */
    fun setAttendanceForStudent(item: StudentClass, makeupEligibleLayout: LinearLayout) {
        // Without a network the method returns before showing progress or sending anything.
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        // The dialog may be null, so it is null-checked before being dismissed in the callback.
        val progress: AWProgressDialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        GenericAttendanceAPI.setAttendanceForStudent(activity, item.id, item.isAbsent, item.isPresent, item.classHeaderId) { success, exception, errorMessage ->
            // the callback may run on another thread
            activity.runOnUiThread {
                if (null != progress)
                    progress.cancelSafely()

                // A server-supplied message takes priority: it is shown and nothing else runs, so
                // the activity's list is left unchanged.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                }

                // On success the activity's own list entry with the same id gets the new values,
                // and the makeup option on the row passed in is refreshed. If no entry matches,
                // the list and the makeup option on the row both stay as they were.
                if (success && exception == null) {
                    val sc = activity.students.firstOrNull { it.id == item.id }
                    if (null != sc) {
                        sc.isAbsent = item.isAbsent
                        sc.isPresent = item.isPresent

                        invalidateMakeupEligibleLayout(item, makeupEligibleLayout)
                    }
                } else {
                    // An error occurred
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred_save_level).showSafely(activity)
                }
            }
        }
    }

    // updates the isMakeupEligible field of a class for a student on the server
    fun updateClassMakeupEligibility(item: StudentClass) {
        // Same flow as setAttendanceForStudent: check the network, show progress, call the api,
        // then handle the result on the UI thread.
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        val progress: AWProgressDialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        GenericAttendanceAPI.updateClassMakeupEligibility(activity, item.id, item.isMakeupEligible) { success, exception, errorMessage ->
            activity.runOnUiThread {
                if (null != progress)
                    progress.cancelSafely()

                // An error message from the api is shown and ends the handling, with no local
                // update.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                }

                // On success only isMakeupEligible is copied to the matching student in the
                // activity's list; any other failure shows the generic save-error alert.
                if (success && exception == null) {
                    val sc = activity.students.firstOrNull { it.id == item.id }
                    if (null != sc) {
                        sc.isMakeupEligible = item.isMakeupEligible
                    }
                } else {
                    // An error occurred
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred_save_level).showSafely(activity)
                }
            }
        }
    }

    /**
     * Treats 0 as no and every other value, negative ones included, as yes.
     */
    fun convertBoolIntToString(value: Int): String {
        return if (value == 0) context.resources.getString(R.string.no) else context.resources.getString(R.string.yes)
    }
}
