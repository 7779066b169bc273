/*
 * Binds each enrolled student of a class to a row that shows profile details, status tags and
 * present/absent radio buttons, and saves attendance to the server when an instructor changes a
 * button. getView fills the row from the StudentClass and attaches the click and check listeners.
 * A checked button first writes isPresent and isAbsent onto that same StudentClass.
 * setAttendanceForStudent then sends those values through GenericAttendanceAPI, and on success
 * copies them onto the matching student in the hosting activity's students list. isFillingUI
 * decides whether a check change goes on to the save step.
 */
package com.privotra.primelane

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.customviews.TextTagView
import com.privotra.primelane.api.GenericAttendanceAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MedicalNoteDialog
import com.privotra.primelane.views.RoundThemeButton

class GenericAttendanceAdapter(
    val activity: GenericAttendanceActivity,
    objects: MutableList<StudentClass>
) : ArrayAdapter<StudentClass>(
    activity,
    R.layout.generic_attendance_item_view,
    R.id.student_name_label,
    objects
) {

    // While true, checking a radio button only updates the item and does not save attendance
    var isFillingUI = true

    /**
     * Passes the whole StudentClass as an extra so the profile screen gets its data from the
     * intent rather than loading it again.
     */
    fun openStudentProfile(student: StudentClass) {
        val intent = Intent(context, InstructorChildProfileActivity::class.java)
        intent.putExtra(InstructorChildProfileActivity.EXTRA_STUDENT_CLASS, student)
        context.startActivity(intent)
    }

    /**
     * Both the medical and the treatment label open this same dialog, filled with the medical note
     * and the treatment plan together.
     */
    fun showMedicalNote(studentClass: StudentClass) {
        val medicalNoteDialog = MedicalNoteDialog(activity)
        medicalNoteDialog.medicalNote = studentClass.medicalNote
        medicalNoteDialog.treatmentPlan = studentClass.treatmentNote
        showSafely(medicalNoteDialog, activity)
    }

    /**
     * getView sets isFillingUI to false at the end of every bind, and nothing here sets it back to
     * true, so only check changes made before the first row is bound skip the save.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val studentClass = getItem(position)
        // ArrayAdapter inflates generic_attendance_item_view or reuses convertView, and writes the
        // item's toString() into student_name_label. The rest of the row is filled below.
        var view = super.getView(position, convertView, parent)
        val studentNameLabel = view.findViewById<TextView>(R.id.student_name_label)
        val avatar = view.findViewById<ImageView>(R.id.avatar_view)
        val genderLabel = view.findViewById<TextView>(R.id.gender_label)
        val ageLabel = view.findViewById<TextView>(R.id.age_label)
        val medicalNoteLabel = view.findViewById<TextView>(R.id.medical_label)
        val treatmentPlanLabel = view.findViewById<TextView>(R.id.treatment_label)
        val noPhoTag = view.findViewById<TextView>(R.id.no_pho_consent_label)
        val paymentSuspendedTextTag = view.findViewById<TextTagView>(R.id.billingAccountSuspendedTag)
        val accountCancelledTextTag = view.findViewById<TextTagView>(R.id.accountCancelledTag)
        val cancellationPendingTextTag =
            view.findViewById<TextTagView>(R.id.cancellationPendingTag)
        val paidUpfrontTextTag = view.findViewById<TextTagView>(R.id.paidUpfrontTag)
        val makeupClassTextTag = view.findViewById<TextTagView>(R.id.makeupClassTag)
        val firstLastClassTextTag = view.findViewById<TextTagView>(R.id.lastClassTag)
        val overdueTextTag = view.findViewById<TextTagView>(R.id.overdueTag)

        if (studentClass != null) {
            genderLabel.text =
                if (studentClass.genderName.isEmpty()) "-" else studentClass.genderName
            var age = context.resources.getString(R.string.age) + ": " + studentClass.age + " "
            // An age of 0 or 1 takes R.string.year_old and any higher age takes
            // R.string.years_old, so age 7 ends with the plural string.
            if (studentClass.age <= 1) age += context.resources.getString(R.string.year_old) else age += context.resources.getString(
                R.string.years_old
            )
            ageLabel.text = age

            if (studentClass.avatarUrl.isEmpty()) {
                avatar.visibility = View.GONE
            } else {
                avatar.visibility = View.VISIBLE
                val builder = Picasso.get().load(studentClass.avatarUrl)
                // If the image fails to load, blank_avatar is shown instead, and fit() scales the
                // image to the avatar view's bounds.
                builder.clearCache().error(R.drawable.blank_avatar).fit().into(avatar);
            }
            noPhoTag.visibility = View.GONE
            val avatarLayout = view.findViewById<LinearLayout>(R.id.avatarLayout)
            // The avatar block is hidden only when both the no-photo tag and the avatar are
            // hidden. Because the tag was just set to GONE, the result follows the avatar, which
            // is hidden when avatarUrl is empty.
            setHidden(avatarLayout, isHidden(noPhoTag) && isHidden(avatar))
            // Any positive overdue status shows the tag with its value, so 3 is shown as the
            // overdue label followed by ": 3". Zero or a negative value hides the tag.
            if (studentClass.dsOverdueStatus > 0) {
                setHidden(overdueTextTag, false)
                overdueTextTag.text =
                    activity.resources.getString(R.string.overdue_status) + ": " + studentClass.dsOverdueStatus
            } else {
                setHidden(overdueTextTag, true)
            }
            setHidden(paymentSuspendedTextTag, !studentClass.isSuspended)
            setHidden(accountCancelledTextTag, !studentClass.isCancelled)
            setHidden(cancellationPendingTextTag, !studentClass.isPendingCancellation)
            setHidden(paidUpfrontTextTag, !studentClass.isPaidUpfront)
            setHidden(makeupClassTextTag, !studentClass.isMakeup)
            // A class flagged as both first and last shows only the first-class text, because that
            // branch is checked first.
            if (studentClass.isFirstClass) {
                setHidden(firstLastClassTextTag, false)
                firstLastClassTextTag.text = activity.resources.getString(R.string.first_class)
            } else if (studentClass.isLastClass) {
                setHidden(firstLastClassTextTag, false)
                firstLastClassTextTag.text = activity.resources.getString(R.string.last_class)
            } else {
                setHidden(firstLastClassTextTag, true)
            }
            view.findViewById<LinearLayout>(R.id.buttonsLayout).visibility = View.VISIBLE
            // A recycled row still holds the previous student's listener. It is removed before the
            // check state is set, because check() and clearCheck() fire the listener and would
            // write this row's state onto the other student.
            view.findViewById<RadioGroup>(R.id.attendanceRadioGroup)
                .setOnCheckedChangeListener(null)
            view.findViewById<RoundThemeButton>(R.id.genericAssessButton).isEnabled = true
            // Equal flags mean the student is unmarked (both 0) or inconsistent (both 1). In
            // either case no button is checked.
            if (studentClass.isPresent == studentClass.isAbsent) {
                view.findViewById<RadioGroup>(R.id.attendanceRadioGroup).clearCheck()
            } else {
                if (studentClass.isPresent == 1) {
                    view.findViewById<RadioGroup>(R.id.attendanceRadioGroup).check(R.id.presentButton)
                } else if (studentClass.isAbsent == 1) {
                    view.findViewById<RadioGroup>(R.id.attendanceRadioGroup).check(R.id.absentButton)
                }
            }
            view.findViewById<RadioGroup>(R.id.attendanceRadioGroup)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.absentButton -> {
                            studentClass.isPresent = 0
                            studentClass.isAbsent = 1
                        }
                        R.id.presentButton -> {
                            studentClass.isPresent = 1
                            studentClass.isAbsent = 0
                        }
                    }
                    if (!this.isFillingUI) {
                        setAttendanceForStudent(studentClass)
                    }
                }
            medicalNoteLabel.text =
                this.context.getString(R.string.attendance_medical) + " " + convertBoolIntToString(
                    studentClass.hasMedicalCondition
                )
            treatmentPlanLabel.text =
                this.context.getString(R.string.attendance_treatment) + " " + convertBoolIntToString(
                    studentClass.hasTreatmentPlan
                )
            val activityText =
                context.resources.getString(R.string.activity) + ": " + studentClass.activityName
            view.findViewById<TextView>(R.id.activityLabel).text = activityText
            val programText =
                context.resources.getString(R.string.program) + ": " + studentClass.programName
            view.findViewById<TextView>(R.id.programLabel).text = programText
            val levelText = context.resources.getString(R.string.level) + ": " + studentClass.levelName
            view.findViewById<TextView>(R.id.levelLabel).text = levelText
            val timings =
                "Timings: " + studentClass.classStartTime + " to " + studentClass.classEndTime
            view.findViewById<TextView>(R.id.timeLabel).text = timings
            val date = "Date: " + studentClass.classDate
            view.findViewById<TextView>(R.id.dateLabel).text = date
            // Any non-zero flag makes the label clickable and gives it the button colour. Zero
            // removes the click listener, so a recycled row does not keep the previous student's
            // dialog.
            if (studentClass.hasMedicalCondition != 0) {
                medicalNoteLabel.setOnClickListener { showMedicalNote(studentClass) }
                medicalNoteLabel.setTextColor(activity.resources.getColor(R.color.button_text_color))
            } else {
                medicalNoteLabel.setOnClickListener(null)
                medicalNoteLabel.setTextColor(Color.BLACK)
            }
            if (studentClass.hasTreatmentPlan != 0) {
                treatmentPlanLabel.setOnClickListener { showMedicalNote(studentClass) }
                treatmentPlanLabel.setTextColor(activity.resources.getColor(R.color.button_text_color))
            } else {
                treatmentPlanLabel.setOnClickListener(null)
                treatmentPlanLabel.setTextColor(Color.BLACK)
            }

            studentNameLabel.setOnClickListener { openStudentProfile(studentClass) }
            avatar.setOnClickListener { openStudentProfile(studentClass) }
            // The ClassInstance sent to the assessment screen carries only the activity and
            // program ids, together with the full StudentClass.
            view.findViewById<RoundThemeButton>(R.id.genericAssessButton).setOnClickListener {
                val assessmentActivity = Intent(activity, InstructorAssessmentActivity::class.java)
                val classInstance = ClassInstance()
                classInstance.activityId = studentClass.activityId
                classInstance.programId = studentClass.programId
                assessmentActivity.putExtra(
                    InstructorAssessmentActivity.EXTRA_STUDENT_INFO,
                    studentClass
                )
                assessmentActivity.putExtra(
                    InstructorAssessmentActivity.EXTRA_CLASSINSTANCE_INFO,
                    classInstance
                )
                activity.startActivity(assessmentActivity)
            }
            // The assess button is visible only when the user holds both the "pathway" and
            // "student-assessment" permissions. Otherwise it is GONE, even though it was enabled
            // just above.
            val pathwayPermitted = UserUtils.permissions.contains("pathway")
            val assessmentPermitted = UserUtils.permissions.contains("student-assessment")
            val assessmentVisibility = if (pathwayPermitted && assessmentPermitted) View.VISIBLE else View.GONE
            view.findViewById<RoundThemeButton>(R.id.genericAssessButton).visibility =
                assessmentVisibility
        }
        this.isFillingUI = false
        return view
    }


    /**
     * When the network check fails, the method returns before sending anything, but the
     * StudentClass already holds the new values set by the radio listener.
     */
    fun setAttendanceForStudent(studentClass: StudentClass) {
        if (!NetworkUtils.isNetworkAvailable(context, true)) return
        val progress =
            DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        GenericAttendanceAPI.setAttendanceForStudent(
            activity,
            studentClass.id,
            studentClass.isAbsent,
            studentClass.isPresent,
            studentClass.classHeaderId
        ) { success, exception, errorResponse ->
            activity.runOnUiThread {
                // The progress dialog is dismissed before any result is handled, so it closes on
                // server errors, failures and success alike.
                if (progress != null) cancelSafely(progress)
                // A non-empty server error message is shown as is, and the return skips both the
                // success update and the generic error alert.
                if (errorResponse.isNotEmpty()) {
                    showSafely(
                        DialogUtils.makeAlertDialog(activity, errorResponse),
                        activity
                    )
                    return@runOnUiThread
                }
                // The save counts as successful only when the callback reports success and no
                // exception. The student must then be present in activity.students with the same
                // id, since the lookup is force-unwrapped.
                if (success && exception == null) {
                    val foundStudent =
                        activity.students.firstOrNull { it.id == studentClass.id }
                    foundStudent!!.isAbsent = studentClass.isAbsent
                    foundStudent.isPresent = studentClass.isPresent
                } else {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            activity,
                            R.string.alert_error_occurred_save_level
                        ),
                        activity
                    )
                }
            }
        }
    }

    /**
     * Only 0 maps to "no", and every other value maps to "yes", so a flag of 2 reads as "yes".
     */
    fun convertBoolIntToString(intBool: Int): String {
        return if (intBool == 0) context.resources.getString(R.string.no) else context.resources.getString(
            R.string.yes
        )
    }
}
