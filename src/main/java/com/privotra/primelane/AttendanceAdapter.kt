/*
 * Binds each student in an instructor's class roster to an attendance row with avatar, gender,
 * age, account icons, medical and treatment flags and a present/absent radio group. getView starts
 * from the row ArrayAdapter inflates or recycles. It resets every conditional view, listener and
 * colour for the current student, since a recycled row still carries the last student's state.
 * Radio choices are written straight into the StudentClass objects from the list passed in, and
 * taps open either the profile screen or the medical note dialog.
 */
package com.privotra.primelane

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.customviews.TextTagView
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MedicalNoteDialog
import java.text.SimpleDateFormat

/**
 * student_name_label is the text view ArrayAdapter fills, so the shown name is whatever the item's
 * toString returns.
 */
class AttendanceAdapter(val activity: InstructorClassAttendanceActivity, objects: List<StudentClass>) : ArrayAdapter<StudentClass>(activity, R.layout.instructor_attendance_item_view, R.id.student_name_label, objects) {

    val dateFormatter = SimpleDateFormat("dd-MMM-yyyy")

    fun openStudentProfile(student : StudentClass) {
        val intent = Intent(context, InstructorChildProfileActivity::class.java)
        intent.putExtra(InstructorChildProfileActivity.EXTRA_STUDENT_CLASS, student)
        context.startActivity(intent)
    }

    /**
     * Both the medical and the treatment label call this, so either tap shows both notes together.
     */
    fun showMedicalNote(item : StudentClass) {
        val dialog = MedicalNoteDialog(activity)
        dialog.medicalNote = item.medicalNote
        dialog.treatmentPlan = item.treatmentNote

        showSafely(dialog, activity)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val item = getItem(position)
        // If getItem returns null, nothing below runs and a recycled row keeps what it last
        // showed.
        val rowView = super.getView(position, convertView, parent)
        val studentNameLabel = rowView.findViewById<TextView>(R.id.student_name_label)
        val studentAvatar = rowView.findViewById<ImageView>(R.id.avatar_view)
        val genderLabel = rowView.findViewById<TextView>(R.id.gender_label)
        val ageLabel = rowView.findViewById<TextView>(R.id.age_label)
        val medicalLabel = rowView.findViewById<TextView>(R.id.medical_label)
        val treatmentLabel = rowView.findViewById<TextView>(R.id.treatment_label)
        val noPhotoLabel = rowView.findViewById<TextView>(R.id.no_pho_consent_label)
        val accountSuspended = rowView.findViewById<ImageView>(R.id.account_suspended)
        val accountCancelled = rowView.findViewById<ImageView>(R.id.account_cancelled)
        val accountOverDue = rowView.findViewById<ImageView>(R.id.account_over_due)
        val beginnerTag = rowView.findViewById<TextTagView>(R.id.beginner_view)

        if (item != null) {
            genderLabel.text = if (item.genderName.isEmpty()) "-" else item.genderName

            var ageString: String = "${context.resources.getString(R.string.age)}: ${item.age} "
            // Ages of 1 or less take the singular word: age 1 gives the age label, ": 1 " and
            // year_old, while age 7 ends with years_old; the template's trailing space separates
            // number and word.
            ageString = if (item.age <= 1)
                ageString + context.resources.getString(R.string.year_old)
            else
                ageString + context.resources.getString(R.string.years_old)
            ageLabel.text = ageString

            if (item.avatarUrl.isNotEmpty()) {
                Picasso.get().load(item.avatarUrl).clearCache().error(R.drawable.blank_avatar).fit().into(studentAvatar)
            } else {
                // Cancelling stops a load still pending for this recycled ImageView from replacing
                // the blank avatar later.
                Picasso.get().cancelRequest(studentAvatar)
                studentAvatar.setImageResource(R.drawable.blank_avatar)
            }

            // First class wins when both flags are set; with neither, the tag is hidden so no
            // stale tag remains.
            if(item.isFirstClass) {
                beginnerTag.setHidden(false)
                beginnerTag.text = activity.resources.getString(R.string.first_class)
            } else if(item.isLastClass) {
                beginnerTag.setHidden(false)
                beginnerTag.text = activity.resources.getString(R.string.last_class)
            } else {
                beginnerTag.setHidden(true)
            }

            // All four indicators are reset first; then at most one account icon shows, suspended
            // before cancelled before overdue, while the no-photo label depends only on consent.
            noPhotoLabel.visibility = View.GONE
            accountSuspended.visibility = View.GONE
            accountCancelled.visibility = View.GONE
            accountOverDue.visibility = View.GONE
            if (item.isSuspended) {
                accountSuspended.visibility = View.VISIBLE
            } else if (item.isCancelled) {
                accountCancelled.visibility = View.VISIBLE
            } else if (item.dsOverdueStatus > 0) {
                accountOverDue.visibility = View.VISIBLE
            }

            if(!item.isPhotoConsent)
                noPhotoLabel.visibility = View.VISIBLE

            val presentSelector = rowView.findViewById<RadioGroup>(R.id.attendanceRadioGroup)
            presentSelector.visibility = View.VISIBLE;

            // check and clearCheck fire the listener, so it is removed first; otherwise the
            // previous student's listener on this recycled row would overwrite that student's
            // attendance.
            presentSelector.setOnCheckedChangeListener(null)

            // Equal flags, both 0 or both 1, count as unrecorded; only a 1/0 pair selects a
            // button.
            if(item.isPresent == item.isAbsent) {
                presentSelector.clearCheck() //Select nothing to indicate student was not recorded
            } else if(item.isPresent == 1) {
                presentSelector.check(R.id.presentButton)
            } else if(item.isAbsent == 1) {
                presentSelector.check(R.id.absentButton)
            }

            // Attached after the initial state is set, so only user taps reach it; other ids, such
            // as -1 from clearCheck, change nothing.
            presentSelector.setOnCheckedChangeListener { _, id ->
                when (id) {
                    R.id.presentButton -> {
                        item.isPresent = 1
                        item.isAbsent = 0
                    }
                    R.id.absentButton -> {
                        item.isPresent = 0
                        item.isAbsent = 1
                    }
                }
            }

            //Student Medical Info
            val attendanceMedical: String = "${context.getString(R.string.attendance_medical)} ${convertBoolIntToString(item.hasMedicalCondition)}"
            val attendanceTreatment: String =  "${context.getString(R.string.attendance_treatment)} ${convertBoolIntToString(item.hasTreatmentPlan)}"

            medicalLabel.text = attendanceMedical
            treatmentLabel.text = attendanceTreatment

            // A non-zero flag makes the label tappable and button-coloured; zero resets it to
            // black.
            if(item.hasMedicalCondition != 0) {
                medicalLabel.setOnClickListener {
                    showMedicalNote(item)
                }
                medicalLabel.setTextColor(activity.resources.getColor((R.color.button_text_color)))
            } else {
                // Recycled rows must not keep another student's listener
                medicalLabel.setOnClickListener(null)
                medicalLabel.setTextColor(Color.BLACK)
            }
            if(item.hasTreatmentPlan != 0) {
                treatmentLabel.setOnClickListener {
                    showMedicalNote(item)
                }
                treatmentLabel.setTextColor(activity.resources.getColor((R.color.button_text_color)))
            } else {
                treatmentLabel.setOnClickListener(null)
                treatmentLabel.setTextColor(Color.BLACK)
            }

            // Replaced on every bind, so each tap opens the row's current student.
            studentNameLabel.setOnClickListener {
                openStudentProfile(item)
            }

            studentAvatar.setOnClickListener {
                openStudentProfile(item)
            }

        }

        return rowView
    }

    /**
     * Maps 0 to the no string and every other value, negatives included, to yes.
     */
    fun convertBoolIntToString(status: Int) : String {
        var statusString: String;
        if (status == 0)
             statusString = context.resources.getString(R.string.no)
        else
            statusString = context.resources.getString(R.string.yes)

        return statusString
    }
}
