/*
 * Binds each student's enrolment in a class roster to one list row showing name, avatar, gender,
 * age, medical and treatment flags, account-status icons, and first-class, last-class and makeup
 * tags. ArrayAdapter inflates or recycles the row and fills the name label, then getView binds
 * everything else. Tapping the present or absent icon changes the item's flags and passes the item
 * to the activity's saveStudentAttendance. Tapping the name or avatar opens the student profile,
 * and tapping a highlighted medical or treatment label opens MedicalNoteDialog. Rows are recycled,
 * so each branch resets the visibility, listeners and colours that an earlier item may have set.
 */
package com.privotra.activeworld_dev

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.dialogs.MedicalNoteDialog
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.setInvisible
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

import java.text.SimpleDateFormat

/**
 * Holds the concrete activity rather than just a Context, so click handlers can call
 * saveStudentAttendance and the medical dialog can be built and shown on it.
 */
class AttendanceAdapter(val activity: InstructorClassAttendanceActivity, objects: List<StudentClass>):
    ArrayAdapter<StudentClass>(activity, R.layout.instructor_attendance_item_view, R.id.student_name_label,
    objects) {

    val dateFormatter = SimpleDateFormat("dd-MMM-yyyy")

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val item = getItem(position)
        // With a text view id given to the constructor, ArrayAdapter inflates or reuses the row
        // and puts the item's string form into student_name_label; the rest of the row is bound
        // below.
        val view = super.getView(position, convertView, parent)

        val studentNameLabel = view.findViewById<TextView>(R.id.student_name_label)
        val avatarView = view.findViewById<ImageView>(R.id.avatar_view)
        val genderLabel = view.findViewById<TextView>(R.id.gender_label)
        val ageLabel = view.findViewById<TextView>(R.id.age_label)
        val medicalLabel = view.findViewById<TextView>(R.id.medical_label)
        val treatmentLabel = view.findViewById<TextView>(R.id.treatment_label)
        val noPhoConsentLabel = view.findViewById<TextView>(R.id.no_pho_consent_label)
        val accountSuspended = view.findViewById<ImageView>(R.id.account_suspended)
        val accountCancelled = view.findViewById<ImageView>(R.id.account_cancelled)
        val accountOverDue = view.findViewById<ImageView>(R.id.account_over_due)

        val lastClassTag = view.findViewById<TextTagView>(R.id.lastClassTag)
        val makeupTag = view.findViewById<TextTagView>(R.id.makeupTag)

        // A null item returns the row as the superclass left it, with none of the bindings or
        // listeners below reset.
        if (item != null) {

            // An empty gender name shows "-" instead of a blank label.
            genderLabel.text = item.genderName.ifEmpty { "-" }

            var age: String = context.resources.getString(R.string.age) + ": "
            age += item.age.toString() + " "
            // Only ages above 1 take the plural string, so 0 and 1 both use year_old; for age 3
            // the label becomes the age string, ": 3 " and then years_old.
            if (item.age > 1) age += context.resources.getString(R.string.years_old) else age += context.resources.getString(
                R.string.year_old
            )
            ageLabel.text = age

            if (item.avatarUrl.isNotEmpty()) {
                // Falls back to blank_avatar if loading fails; an empty URL shows blank_avatar.
                Picasso.get().load(item.avatarUrl).clearCache().error(R.drawable.blank_avatar)
                    .resizeWithWidthResId(R.dimen.class_image_size).into(avatarView)
            } else {
                // Cancelling stops a pending load started for an earlier item on this recycled
                // ImageView from replacing the blank avatar later.
                Picasso.get().cancelRequest(avatarView)
                avatarView.setImageResource(R.drawable.blank_avatar)
            }

            // A student flagged as both first and last class shows only the first-class tag.
            if (item.isFirstClass) {
                lastClassTag.setHidden(false)
                lastClassTag.text = activity.resources.getString(R.string.first_class)
            } else if (item.isLastClass){
                lastClassTag.setHidden(false)
                lastClassTag.text = activity.resources.getString(R.string.last_class)
            } else {
                lastClassTag.setHidden(true)
            }

            //Hide icons at first
            noPhoConsentLabel.visibility = View.GONE
            accountSuspended.visibility = View.GONE
            accountCancelled.visibility = View.GONE
            accountOverDue.visibility = View.GONE
            makeupTag.visibility = View.GONE

            // Account status
            if (item.isSuspended){
                accountSuspended.visibility = View.VISIBLE
            }
            else if (item.isCancelled) {
                accountCancelled.visibility = View.VISIBLE
            }
            else if (item.dsOverdueStatus > 0){
                accountOverDue.visibility = View.VISIBLE
            }

            // Set Photo consent tag
            if (!item.isPhotoConsent) noPhoConsentLabel.visibility = View.VISIBLE

            // Set makeup tag
            makeupTag.setHidden(!item.isMakeup)

            // Setting attendance
            val buttonsLayout = view.findViewById<LinearLayout>(R.id.attendanceButtonLayout)
            // Without the "mark-attendance" permission the buttons are hidden, but their icons and
            // click listeners are still set below.
            if (!UserUtils.permissions.contains("mark-attendance")) {
                buttonsLayout.setInvisible(true)
            } else {
                buttonsLayout.setInvisible(false)
            }

            val presentButton: ImageView = view.findViewById(R.id.presentButton)
            // Only the value 1 counts as marked; any other value shows the grey icon.
            if (item.isPresent == 1) {
                presentButton.setImageResource(R.drawable.correct_icon)
            } else {
                presentButton.setImageResource(R.drawable.correct_grey_icon)
            }

            val absentButton: ImageView = view.findViewById(R.id.absentButton)
            if (item.isAbsent == 1) {
                absentButton.setImageResource(R.drawable.wrong_icon)
            } else {
                absentButton.setImageResource(R.drawable.wrong_grey_icon)
            }

            presentButton.setOnClickListener {
                // Toggles present and always clears absent, so after a tap both are never 1;
                // present 0 and absent 1 becomes present 1 and absent 0. The icons are only set
                // while the row is bound, so they show the new state once getView runs again.
                item.isPresent = if (item.isPresent == 1) 0 else 1
                item.isAbsent = 0
                activity.saveStudentAttendance(item)
            }

            absentButton.setOnClickListener {
                item.isPresent = 0
                // Mirrors the present handler: absent toggles and present is always cleared.
                item.isAbsent = if (item.isAbsent == 1) 0 else 1
                activity.saveStudentAttendance(item)
            }


            // Any nonzero flag reads as yes, through convertBoolIntToString.
            val medical = context.getString(R.string.attendance_medical) + " " + convertBoolIntToString(
                item.hasMedicalCondition
            )

            val treatment =context.getString(R.string.attendance_treatment) + " " + convertBoolIntToString(
                item.hasTreatmentPlan
            )

            medicalLabel.text = medical
            treatmentLabel.text = treatment

            // The listener and colour are cleared in the else branch so a recycled row doesn't
            // keep a tappable label from an earlier student.
            if (item.hasMedicalCondition != 0) {
                medicalLabel.setOnClickListener {

                    showMedicalNote(item)

                }
                medicalLabel.setTextColor(activity.resources.getColor(R.color.button_text_color))
            } else { medicalLabel.setOnClickListener(null); medicalLabel.setTextColor(Color.BLACK) }

            if (item.hasTreatmentPlan != 0) {
                treatmentLabel.setOnClickListener {

                    // Both labels open the same dialog, which carries both the medical note and
                    // the treatment plan.
                    showMedicalNote(item)

                }
                treatmentLabel.setTextColor(activity.resources.getColor(R.color.button_text_color))
            } else { treatmentLabel.setOnClickListener(null); treatmentLabel.setTextColor(Color.BLACK) }

            studentNameLabel.setOnClickListener {
                openStudentProfile(item)
            }

            avatarView.setOnClickListener {
                openStudentProfile(item)
            }



        }

        return view
    }

    fun openStudentProfile(student: StudentClass){
        val detailsIntent = Intent(context, InstructorChildProfileActivity::class.java)
        // putExtra with an object argument needs StudentClass to be Serializable or Parcelable;
        // the profile activity reads it back under EXTRA_STUDENT_CLASS.
        detailsIntent.putExtra(InstructorChildProfileActivity.EXTRA_STUDENT_CLASS, student)
        context.startActivity(detailsIntent)
    }
    fun showMedicalNote(item: StudentClass){
        MedicalNoteDialog(activity).apply {
            medicalNote = item.medicalNote
            treatmentPlan = item.treatmentNote
            showSafely(activity)
        }
    }

    fun convertBoolIntToString(value: Int): String {
        // 0 maps to the "no" string and every other value, negatives included, maps to "yes".
        return if (value == 0) context.resources.getString(R.string.no)
        else context.resources.getString(R.string.yes)
    }
}
