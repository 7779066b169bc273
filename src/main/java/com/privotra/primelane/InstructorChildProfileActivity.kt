/*
 * Shows a read-only profile of one student to an instructor. onCreate reads the StudentClass from
 * the launching intent, titles the action bar with its name and calls loadData. loadData fetches
 * the student by that class's studentId behind a progress dialog. The completion runs on the UI
 * thread, stores the result in the student field and calls updateUI, which fills labelled views,
 * turning booleans into yes/no text and ids into names from the UserUtils lists.
 */
package com.privotra.primelane

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.api.InstructorChildProfileAPI
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely

class InstructorChildProfileActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key whose value must be a StudentClass; onCreate casts it without a null
         * check, so launching without it throws.
         */
        val EXTRA_STUDENT_CLASS = "EXTRA_STUDENT_CLASS"
    }

    /**
     * Assigned in onCreate before loadData runs, because loadData reads studentId from it.
     */
    lateinit var studentClass: StudentClass
    /**
     * Stays null until a fetch succeeds, and a failed fetch leaves it unchanged; updateUI uses
     * empty or "no" values for anything missing.
     */
    var student: Student? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instructor_child_profile)

        studentClass = intent.getSerializableExtra(EXTRA_STUDENT_CLASS) as StudentClass

        // Setup the action bar
        ActionBarUtils.setupActionBar(
                this,
                studentClass.name
        )

        // Set the status bar color
        ViewUtils.setStatusBarColor(this)

        loadData()
    }

    fun loadData() {
        // Check if the network is available
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            // Without a network nothing is fetched and the views keep their layout contents.
            return
        }

        // Preparing the progress dialog
        val alertDialog = DialogUtils.showProgressDialogSafely(
                theActivity = this,
                title = "",
                message = "",
                isCancelable = true,
                canceledOnTouchOutside = false
        )

        InstructorChildProfileAPI.fetchStudent(
                context = this,
                theStudentId = studentClass.studentId,
                completion = { theStudent, theError, errorMsg ->
                    runOnUiThread {
                        // The dialog is closed before either alert is shown, so the two never
                        // overlap.
                        alertDialog?.cancelSafely()
                        // The server message takes priority: a non-empty errorMsg is shown as-is
                        // even when a student was also returned.
                        if (errorMsg.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(
                                    context = this,
                                    message = errorMsg
                            ).showSafely(this)
                            return@runOnUiThread
                        }
                        // A null student without an error message still counts as a failure and
                        // gets the generic alert.
                        if (theError != null || theStudent == null) {
                            DialogUtils.makeAlertDialog(
                                    context = this,
                                    message = R.string.alert_error_occurred
                            ).showSafely(this)
                            return@runOnUiThread
                        }
                        student = theStudent
                        updateUI()
                    }
                }
        )
    }

    fun updateUI() {
        val imagePath = student?.imagePath ?: ""
        // An empty path skips Picasso, so the avatar keeps its layout image; blank_avatar is used
        // only when a load fails.
        if (imagePath.isNotEmpty()) {
            val creator = Picasso.get().load(imagePath)
            creator.clearCache()
                .error(R.drawable.blank_avatar)
                .fit()
                .into(findViewById<ImageView>(R.id.avatarView))
        }
        findViewById<LabelTextField>(R.id.firstNameField).setText(student?.firstName ?: "")
        findViewById<LabelTextField>(R.id.lastNameField).setText(student?.lastName ?: "")
        findViewById<LabelTextField>(R.id.nickNameField).setText(student?.nickname ?: "")
        findViewById<LabelTextField>(R.id.dobField).setText(student?.dob ?: "")
        findViewById<LabelTextField>(R.id.ageField).setText(student?.age ?: "")
        findViewById<LabelTextField>(R.id.emailField).setText(student?.email ?: "")
        findViewById<LabelTextField>(R.id.mobileField).setText(student?.mobile ?: "")

        findViewById<LabelTextField>(R.id.isInterpreterField).setText(booleanToString(student?.isIntepretered))
        findViewById<LabelTextField>(R.id.photoConsentField).setText(booleanToString(student?.isPhotoConsent))
        findViewById<LabelTextField>(R.id.ndisFundedField).setText(booleanToString(student?.isNdisFunded))

        findViewById<LabelTextField>(R.id.emergencyNameField).setText(student?.emergencyName ?: "")
        findViewById<LabelTextField>(R.id.emergencyMobileField).setText(student?.emergencyMobile ?: "")


        findViewById<LabelTextField>(R.id.medicalConditionField).setText(booleanToString(student?.hasMedicalCondition))
        findViewById<LabelTextField>(R.id.treatmentField).setText(booleanToString(student?.hasTreatmentPlan))

        findViewById<LabelTextField>(R.id.additionalSupportField).setText(booleanToString(student?.isAdditionalSupport))
        findViewById<LabelTextField>(R.id.additionalLearningSupportField).setText(booleanToString(student?.isLearningSupport))

        //gender
        val genderId = student?.genderId ?: 0
        // Ids of zero or below mean unset; an id missing from the genders list also gives empty
        // text.
        if (genderId > 0) {
            val gender = UserUtils.genders.find { it.id == genderId }
            findViewById<LabelTextField>(R.id.genderField).setText(gender?.name ?: "")
        } else {
            findViewById<LabelTextField>(R.id.genderField).setText("")
        }

        //language
        val preferredLanguageId = student?.preferredLanguageId ?: 0
        if (preferredLanguageId > 0) {
            val language = UserUtils.languagesAttendances.find { it.id == preferredLanguageId }
            findViewById<LabelTextField>(R.id.languageField).setText(language?.name ?: "")
        } else {
            findViewById<LabelTextField>(R.id.languageField).setText("")
        }

        //relation
        val relation = UserUtils.relations.getOrNull(student?.relationId ?: 0)
        findViewById<LabelTextField>(R.id.relationField).setText(relation ?: "")

        findViewById<TextView>(R.id.medicalNoteField).apply {
            text = student?.medicalNote ?: ""
            // Each note view is hidden when its text is empty.
            setHidden(text.isEmpty())
        }

        findViewById<TextView>(R.id.treatmentNoteField).apply {
            text = student?.treatmentNote ?: ""
            setHidden(text.isEmpty())
        }

        findViewById<TextView>(R.id.additionalSupportNoteField).apply {
            text = student?.additionalSupportNote ?: ""
            setHidden(text.isEmpty())
        }

        findViewById<TextView>(R.id.additionalLearningSupportNoteField).apply {
            text = student?.learningSupportNote ?: ""
            setHidden(text.isEmpty())
        }

        val disabilityId = student?.disabilityId ?: 0
        // The field shows yes for any positive disabilityId. The note uses that id as a position
        // in the disabilities list, so 3 shows the fourth entry's name, and an out-of-range id
        // leaves the note empty and hidden.
        findViewById<LabelTextField>(R.id.disabilityField).setText(booleanToString(disabilityId > 0))
        findViewById<TextView>(R.id.disabilityNoteField).apply {
            text = if (disabilityId > 0) {
                UserUtils.disabilities.getOrNull(disabilityId)?.name ?: ""
            } else {
                ""
            }
            setHidden(text.isEmpty())
        }

    }

    /**
     * Only true maps to yes; both false and null map to no.
     */
    fun booleanToString(boolValue: Boolean?): String {
        return if (boolValue == true) {
            resources.getString(R.string.yes)
        } else {
            resources.getString(R.string.no)
        }
    }
}
