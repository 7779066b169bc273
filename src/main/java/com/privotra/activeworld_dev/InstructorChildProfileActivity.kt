/*
 * Shows an instructor a read-only profile of one student. onCreate reads the StudentClass from the
 * launching intent, titles the action bar with its name, then calls loadData. loadData checks the
 * network, makes sure the gender and relation lookup data is loaded, fetches the student by
 * studentId, and on success stores it and calls updateUI on the UI thread. updateUI fills every
 * field from the stored student, turning ids into names through the UserUtils lookup lists and
 * flags into yes or no strings, and hides note views that end up empty.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.InstructorChildProfileAPI
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class InstructorChildProfileActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent key for the Serializable StudentClass; onCreate casts it to a non-null
         * StudentClass, so callers must always supply it.
         */
        val EXTRA_STUDENT_CLASS = "EXTRA_STUDENT_CLASS"
    }

    /**
     * Assigned in onCreate before loadData reads studentId; reading it earlier throws because it
     * is lateinit.
     */
    lateinit var studentClass: StudentClass
    /**
     * Stays null until a fetch succeeds; updateUI treats every null field as an empty string or
     * "no".
     */
    var student: Student? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_child_profile)
        ViewUtils.applyEdgeToEdgeInsets(this)

        studentClass = intent.getSerializableExtra(EXTRA_STUDENT_CLASS) as StudentClass

        ActionBarUtils.setupActionBar(this, studentClass.name)
        ViewUtils.setStatusBarColor(this)

        loadData()
    }

    fun loadData() {
        // Returns before any progress dialog is shown, so nothing needs cancelling on this path.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        // The helper may return null, hence the safe calls whenever it is cancelled.
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        // The lookups are loaded before the fetch because updateUI resolves names from UserUtils
        // lists; on failure only the dialog is closed and no alert appears.
        UserUtils.checkGendersAndRelationsPreloadedData(this) { success, _, _ ->
            if (!success) {
                dialog?.cancelSafely()
                return@checkGendersAndRelationsPreloadedData
            }
            InstructorChildProfileAPI.fetchStudent(this, studentClass.studentId) { student, error, message ->
                runOnUiThread {
                    dialog?.cancelSafely()
                    // A non-empty message wins even if a student was also returned.
                    if (message.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, message).showSafely(this)
                    } else if (student != null && error == null) {
                        this.student = student
                        updateUI()
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                }

            }
        }
    }

    fun updateUI() {
        // Local copy so every read below sees the same value, even if the property is replaced
        // meanwhile.
        val student = student

        val imagePath = student?.imagePath ?: ""
        // With no path the avatar view keeps whatever it already shows.
        if (imagePath.isNotEmpty()) {
            Picasso.get()
                .load(imagePath)
                .clearCache()
                .error(R.drawable.blank_avatar)
                .resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                .into(findViewById<CircleImageView>(R.id.avatarView))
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

        // Zero or less means unset. Otherwise the gender is matched by its id field, so genderId 3
        // picks the entry whose id is 3, and no match shows empty text.
        val genderId = student?.genderId ?: 0
        if (genderId > 0) {
            val gender = UserUtils.genders.find { it.id == genderId }
            findViewById<LabelTextField>(R.id.genderField).setText(gender?.name ?: "")
        } else {
            findViewById<LabelTextField>(R.id.genderField).setText("")
        }

        val preferredLanguageId = student?.preferredLanguageId ?: 0
        if (preferredLanguageId > 0) {
            val language = UserUtils.languagesAttendances.find { it.id == preferredLanguageId }
            findViewById<LabelTextField>(R.id.languageField).setText(language?.name ?: "")
        } else {
            findViewById<LabelTextField>(R.id.languageField).setText("")
        }

        val relationId = student?.relationId ?: 0
        // Unlike gender and language, relations are looked up by list position: relationId 2 gives
        // the third element, and an index outside the list gives empty text.
        findViewById<LabelTextField>(R.id.relationField).setText(UserUtils.relations.getOrNull(relationId)?.name ?: "")

        findViewById<TextView>(R.id.medicalNoteField).text = student?.medicalNote ?: ""
        // Each note view is hidden exactly when the text just set on it is empty.
        findViewById<TextView>(R.id.medicalNoteField).setHidden(findViewById<TextView>(R.id.medicalNoteField).text.isEmpty())
        findViewById<TextView>(R.id.treatmentNoteField).text = student?.treatmentNote ?: ""
        findViewById<TextView>(R.id.treatmentNoteField).setHidden(findViewById<TextView>(R.id.treatmentNoteField).text.isEmpty())
        findViewById<TextView>(R.id.additionalSupportNoteField).text = student?.additionalSupportNote ?: ""
        findViewById<TextView>(R.id.additionalSupportNoteField).setHidden(findViewById<TextView>(R.id.additionalSupportNoteField).text.isEmpty())
        findViewById<TextView>(R.id.additionalLearningSupportNoteField).text = student?.learningSupportNote ?: ""
        findViewById<TextView>(R.id.additionalLearningSupportNoteField).setHidden(findViewById<TextView>(R.id.additionalLearningSupportNoteField).text.isEmpty())

        val disabilityId = student?.disabilityId ?: 0
        // The yes or no answer comes only from whether an id is set. The note uses the id as a
        // list position, so disabilityId 1 shows the second entry's name, and 0 leaves the note
        // empty and hidden.
        findViewById<LabelTextField>(R.id.disabilityField).setText(booleanToString(disabilityId > 0))
        findViewById<TextView>(R.id.disabilityNoteField).text = if (disabilityId > 0) UserUtils.disabilities.getOrNull(disabilityId)?.name ?: "" else ""
        findViewById<TextView>(R.id.disabilityNoteField).setHidden(findViewById<TextView>(R.id.disabilityNoteField).text.isEmpty())
    }

    // Null counts as "no".
    fun booleanToString(boolValue: Boolean?): String {
        return if (boolValue == true) {
            resources.getString(R.string.yes)
        } else {
            resources.getString(R.string.no)
        }
    }
}
