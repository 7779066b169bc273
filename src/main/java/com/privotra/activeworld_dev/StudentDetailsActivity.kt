/*
 * Shows and edits one student's profile. onCreate builds the language, relation and disability
 * spinners and sets the medical and support questions to No. When a Student extra is present, it
 * copies that student into the form and wires the email verification and documents buttons.
 * Radio-group listeners show or hide note fields as answers change. saveButtonClicked reads every
 * field back and sends it through StudentDetailsAPI.updateStudentInformation. onActivityResult
 * turns a picked or captured avatar into bytes, uploads it and then shows it. Every API callback
 * passes through runOnUiThread before it touches views or the progress dialog.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.api.StudentDetailsAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Language
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

import kotlinx.android.synthetic.main.activity_student_details.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Members such as progressDialog, dateSetListener, selectedGender, selectedCentre, fillStudent,
 * setupUI and avatarButtonClicked are used here without being declared in this class, so they come
 * from BaseEditProfileActivity.
 */
class StudentDetailsActivity : BaseEditProfileActivity() {

    /**
     * Bound in onCreate. It is shown while an avatar is uploaded, and every later exit of
     * onActivityResult hides it again.
     */
    lateinit var imageProgressBar: ProgressBar
    /**
     * Set only from the EXTRA_STUDENT extra. saveButtonClicked and an avatar upload both
     * dereference it with !!, so they require that extra to have been present.
     */
    var student: Student? = null
    /**
     * Filled from selectedCentre.programs when the program spinner is wired. Its order matches the
     * spinner positions.
     */
    val programs = ArrayList<Program>()
    var selectedProgram: Program? = null
    /**
     * Skill level last released on the seek bar. onStopTrackingTouch raises it to at least 1.
     */
    var currentSkillValue = 1
    var isFromDashboard = false
    var customerBillingDetails: CustomerBillingDetails?= null
    var dataJson: JSONObject? = null
    lateinit var languageArray: ArrayList<Language>
    /**
     * Preferred language id, raised to at least 1. The spinner position is taken as this id minus
     * 1, so languageArray must list ids 1, 2, 3 and so on in order.
     */
    var preferLangID: Int = 0
    /**
     * Last position picked in the disability spinner. saveButtonClicked looks up the disability id
     * through this index instead of asking the spinner.
     */
    var selectedDisabilityIndex   = 0
    companion object {
		val EXTRA_STUDENT = "EXTRA_STUDENT"
		val IS_FROM_LIST = "IS_FROM_LIST"
    }

    /**
     * setContentView must run before any synthetic view property, such as emergencyMobile, is
     * read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_details)
        setupUI()
        // Caps the emergency mobile input at 20 characters.
        emergencyMobile.editText.filters = arrayOf(InputFilter.LengthFilter(20))

		intent.getBooleanExtra(IS_FROM_LIST, false)
		imageProgressBar = findViewById(R.id.student_image_progressbar)
        avatarLayout.setOnClickListener { avatarButtonClicked(it) }
        // Casting a missing extra to the non-null CustomerBillingDetails type throws. The catch
        // below absorbs that, and the suspended banner then keeps its layout default.
        try {
            customerBillingDetails = intent.getSerializableExtra(StudentListActivity.EXTRA_CUSTOMER_BILLING) as CustomerBillingDetails
            if (customerBillingDetails != null) {
                // The banner appears when the account is suspended, is cancelled, or has an
                // overdue status above zero. For example, an active account with dsOverdueStatus 2
                // still shows it.
                if (customerBillingDetails!!.isSuspended){
                    studentAccountSuspended.visibility = View.VISIBLE
                } else {
                    if (customerBillingDetails!!.isCancelled) {
                        studentAccountSuspended.visibility = View.VISIBLE
                    } else {
                        if (customerBillingDetails!!.dsOverdueStatus>0){
                            studentAccountSuspended.visibility = View.VISIBLE
                        }
                    }
                }
            }

        } catch (error: Exception) {
            error.printStackTrace()
        }



        // updateDobTextField returns the picked date, and StudentListAPI.getDisplayedAge turns it
        // into the age text. That text goes onto the loaded student, if there is one, and onto
        // ageLabel.
        dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val date = updateDobTextField(year, month, day)
            val age = StudentListAPI.getDisplayedAge(date)
            student?.age = age
            ageLabel.setText(age)
        }

        // The stored language text must hold a JSON array, because the JSONArray constructor
        // throws JSONException otherwise. languageArray has to be assigned here before the adapter
        // below reads it.
        val langStr = UserUtils.getFetchedLanguages(this)
        val fetchedLangJson = JSONArray(langStr)
        languageArray = UserUtils.parseLanguages(fetchedLangJson)

        val langAdapter = MaterialSpinnerAdapter(
            this,
            languageSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            languageArray
        )
        languageSpinner.spinner.adapter= langAdapter

        languageSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                languageSpinner.setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })



        val adapter = MaterialSpinnerAdapter(
                this,
                relationSpinner.spinner,
                android.R.layout.simple_dropdown_item_1line,
            UserUtils.relations
        )

        relationSpinner.spinner.adapter = adapter

        relationSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                relationSpinner.setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })



        // Sets the medical and treatment questions to No before any student data is applied, so a
        // form without a student starts with No.
        findViewById<RadioGroup>(R.id.medicalRadioGroup)?.check(R.id.medicalNoButton)
        findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup)?.check(R.id.treatmentPlanNoButton)

        val disAdapter = MaterialSpinnerAdapter(
            this,
            disabilitySpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            UserUtils.disabilities
        )

        disabilitySpinner.spinner.adapter = disAdapter


        disabilitySpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The stored index, not the spinner's own position, is what saveButtonClicked maps
                // back to a disability id.
                selectedDisabilityIndex = position
                // the note field is only shown for the last disability entry
                val hide = position != UserUtils.disabilities.size - 1
                disabilityNoteField.setHidden(hide)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })


        findViewById<RadioGroup>(R.id.additionalSupportRadioGroup)?.check(R.id.additionalSupportNoButton)
        findViewById<RadioGroup>(R.id.learningSupportRadioGroup)?.check(R.id.learningSupportNoButton)

        // Wired before the student block below, so its listeners exist before any student values
        // are set.
        setupSecondHalfViews()

        if (intent.hasExtra(EXTRA_STUDENT)) {
            val studentLocal = intent.getSerializableExtra(EXTRA_STUDENT) as Student
            student = studentLocal
            // The action bar shows the student's name. fillStudent fills the fields the base
            // activity shares, and the lines after it fill the rest.
            setupActionBarString(studentLocal.name)
            studentLocal.let {
                fillStudent(it)
                emailTextField.setText(it.email)
                ageLabel.setText(it.age)
                isIntepreteredCheckBox.isChecked = it.isIntepretered
                // Worked example: a preferredLanguageId of 0 is raised to 1 and selects position
                // 0, while an id of 3 selects position 2.
                preferLangID=it.preferredLanguageId
                if (preferLangID<1){
                    preferLangID=1

                }
                languageSpinner.setSelection(preferLangID-1)
                // relationId is used directly as a spinner position. saveButtonClicked sends
                // selectedItemPosition back as the relation, so the id and the position round-trip
                // only while they match.
                relationSpinner.setSelection(it.relationId)
                // Without an email, both the verify button and the badge are hidden. A verified
                // email shows the verified_label image. Any other case makes the button request
                // verification.
                if (it.email.isEmpty()) {
                    emailVerifyButton.visibility = View.GONE
                    emailVerfyImageView.visibility = View.GONE
                } else {
                    if (it.isEmailVerified) {
                        emailVerifyButton.visibility = View.GONE
                        emailVerfyImageView.setImageResource(R.drawable.verified_label)
                    } else {
                        emailVerifyButton.setOnClickListener {
                            progressDialog.showSafely(this)
                            // In the callback, a non-empty errorMessage wins first. Next, an error
                            // or a null successMessage gives the generic alert. Only otherwise is
                            // the success message shown.
                            StudentDetailsAPI.verifyEmail(this, studentLocal.userId) { successMessage, error, errorMessage ->
                                runOnUiThread {
                                    progressDialog.cancelSafely()
                                    if (errorMessage.isNotEmpty()) {
                                        DialogUtils.makeAlertDialog(this, errorMessage)
                                            .showSafely(this)
                                    } else if (error != null || successMessage == null) {
                                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                                            .showSafely(this)
                                    } else {
                                        DialogUtils.makeAlertDialog(this, successMessage)
                                            .showSafely(this)
                                    }
                                }
                            }
                        }
                    }
                }
                emergencyName.setText(it.emergencyName)
                emergencyMobile.setText(it.emergencyMobile)
                findViewById<CheckBox>(R.id.ndisFundedCB)?.isChecked = it.isNdisFunded

                findViewById<RadioGroup>(R.id.photoConsentRadioGroup)?.check(if (it.isPhotoConsent) R.id.photoConsentYesButton else R.id.photoConsentNoButton)

                // The checked-change listeners are attached only after this block. These check()
                // calls therefore fire no listener, which is why the visibility of every note
                // field is set by hand here.
                findViewById<RadioGroup>(R.id.medicalRadioGroup)?.check(if (it.hasMedicalCondition) R.id.medicalYesButton else R.id.medicalNoButton)
                if(it.hasMedicalCondition){
                    medicalNoteField.visibility =View.VISIBLE
                    treatmentPlanLayout.visibility =View.VISIBLE

                }
                else{
                    medicalNoteField.visibility =View.GONE
                    treatmentPlanLayout.visibility =View.GONE
                    // With no medical condition, the treatment answer is forced to No, whatever
                    // hasTreatmentPlan says. The lines below then apply hasTreatmentPlan anyway.
                    findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup)?.check(R.id.treatmentPlanNoButton)
                }

                val planRadioGroup = findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup)
                if (it.hasTreatmentPlan){
                    treatmentNoteField.visibility =View.VISIBLE
                    planRadioGroup.check(R.id.treatmentPlanYesButton)
                } else {
                    treatmentNoteField.visibility =View.GONE
                    planRadioGroup.check(R.id.treatmentPlanNoButton)

                }
                medicalNoteField.setText(it.medicalNote)
                treatmentNoteField.setText(it.treatmentNote)

                // disabilityId is used as the spinner position. Saving maps the position back
                // through UserUtils.disabilities[index].id, so the ids must match their positions
                // for the value to round-trip.
                disabilitySpinner.setSelection(it.disabilityId)
                disabilityNoteField.setText(it.disabilityNote)

                val radioGroup = findViewById<RadioGroup>(R.id.additionalSupportRadioGroup)
                if (it.isAdditionalSupport) {
                    additionalSupportNoteField.visibility = View.VISIBLE
                    radioGroup.check(R.id.additionalSupportYesButton)
                } else {
                    additionalSupportNoteField.visibility = View.GONE
                    radioGroup.check(R.id.additionalSupportNoButton)
                }
                additionalSupportNoteField.setText(it.additionalSupportNote)

                val radioGroup2 =  findViewById<RadioGroup>(R.id.learningSupportRadioGroup)
                if (it.isLearningSupport){
                    learningSupportNoteField.visibility = View.VISIBLE
                    // The layout switches between a plain white background while the note is shown
                    // and the round_bottom drawable while it is hidden. The learning-support
                    // listener below does the same.
                    learningSupportLayout.setBackgroundColor(Color.WHITE)
                    radioGroup2.check(R.id.learningSupportYesButton)
                } else {
                    learningSupportNoteField.visibility = View.GONE
                    learningSupportLayout.setBackgroundResource(R.drawable.round_bottom)
                    radioGroup2.check(R.id.learningSupportNoButton)
                }
                learningSupportNoteField.setText(it.learningSupportNote)

                // The button hides the keyboard, then opens the document list for this student's
                // id with IS_FROM_SIDEBAR set to false.
                findViewById<RoundThemeButton>(R.id.documentsButton)?.setOnClickListener {
                    hideKeyboard()
                    val intent = Intent(this, StudentDocumentListActivity::class.java)
                    intent.putExtra(StudentListActivity.IS_FROM_SIDEBAR, false)
                    intent.putExtra(StudentDocumentListActivity.EXTRA_STUDENT_ID, student!!.id)
                    startActivity(intent)
                }
			}
        }

        // Yes reveals the medical note and the treatment-plan section. The 50 ms delayed post lets
        // the newly visible views be laid out before fullScroll moves to the bottom.
        medicalRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId==R.id.medicalYesButton){
                medicalNoteField.visibility=View.VISIBLE
                treatmentPlanLayout.visibility=View.VISIBLE
                val delay = 50L
                scrollView.postDelayed({
                    scrollView.fullScroll(View.FOCUS_DOWN)
                }, delay)
            } else {
                medicalNoteField.visibility=View.GONE
                treatmentPlanLayout.visibility=View.GONE
                // Answering No resets the treatment plan to No. That fires the treatment listener
                // below, which hides the treatment note.
                findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
            }
        }

        findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            treatmentNoteField.visibility =View.GONE
            if (checkedId==R.id.treatmentPlanYesButton){
                treatmentNoteField.visibility =View.VISIBLE
                treatmentPlanLayout.setBackgroundColor(Color.WHITE)
                val delay = 50L
                scrollView.postDelayed({
                    scrollView.fullScroll(View.FOCUS_DOWN)
                }, delay)

            } 
        }

        // Only a Yes answer shows the additional-support note. Any other checked id hides it.
        findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId==R.id.additionalSupportYesButton){
                additionalSupportNoteField.visibility =View.VISIBLE
            } else {
                additionalSupportNoteField.visibility =View.GONE
            }
        }

        findViewById<RadioGroup>(R.id.learningSupportRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId==R.id.learningSupportYesButton){
                learningSupportNoteField.visibility =View.VISIBLE
                learningSupportLayout.setBackgroundColor(Color.WHITE)
            } else {
                learningSupportNoteField.visibility =View.GONE
                learningSupportLayout.setBackgroundResource(R.drawable.round_bottom)
            }
        }
    }

    fun setupSecondHalfViews() {
        // Records whether the screen was opened from the sidebar. It then hides bottomLayout, and
        // the seek bar and program spinner are wired only inside the branch that requires
        // bottomLayout to be visible.
        isFromDashboard = intent.getBooleanExtra(StudentListActivity.IS_FROM_SIDEBAR, false)

        bottomLayout.visibility = View.GONE

        if (bottomLayout.visibility == View.VISIBLE) {


        findViewById<SeekBar>(R.id.skillSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Maps the seek bar progress to an index into UserUtils.initialSkillValues.
                // Progress 0 and 1 both give index 0, and progress 3 gives index 2, so the list
                // needs at least as many entries as the bar's max.
                var index = progress - 1
                if (index < 0) {
                    index = 0
                }
                val skill = UserUtils.initialSkillValues[index]
                val n = resources.getString(R.string.skill) + " ${skill.name}"
                 findViewById<TextView>(R.id.skillLabel).text = n
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            // When the thumb is released, a progress below 1 is pushed back to 1 on the bar
            // itself. Only the released value is kept in currentSkillValue.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var progress = findViewById<SeekBar>(R.id.skillSeekBar).progress
                if (progress < 1) {
                    progress = 1 // 1 is the minimum value here
                    findViewById<SeekBar>(R.id.skillSeekBar).progress = progress
                }
                currentSkillValue = progress
                Log.e("StudentDetailsActivity", "currentSkillValue = $currentSkillValue")
            }
        })

        // Nothing is wired when the centre has no program list. Because the programs are copied in
        // order, a spinner position indexes selectedCentre.programs directly.
        selectedCentre.programs?.let {
            this.programs.addAll(it)
            val adapter = MaterialSpinnerAdapter(
                    this,
                    programSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line,
                    this.programs)

            programSpinner.spinner.adapter = adapter
            programSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedProgram = selectedCentre.programs!![position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            })


        }
        }
    }
    /**
     * Fetches skill values and replaces the shared UserUtils.initialSkillValues list. The bar's
     * max becomes the last value's number, or 3 when that is below 1, and its progress and label
     * take the first entry. Values 1 to 5 give max 5 and progress 1. On an error or a null list,
     * an alert is shown and the old list is kept.
     */
    fun loadInitialSkillValues() {
        CentresAPI.fetchInitialSkillValues(this) { skillValues, _, error ->
            runOnUiThread {
                if (skillValues == null || error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                } else {
                    UserUtils.initialSkillValues.clear()
                    UserUtils.initialSkillValues.addAll(skillValues)
                    if (skillValues.size > 0) {
                        val first = skillValues.first()
                        val last = skillValues.last()
                        if (last.value >= 1) {
                            findViewById<SeekBar>(R.id.skillSeekBar).max = last.value
                        } else {
                            findViewById<SeekBar>(R.id.skillSeekBar).max = 3
                        }

                        findViewById<SeekBar>(R.id.skillSeekBar).progress = first.value

                        val n = resources.getString(R.string.skill) + " ${first.name}"
                        findViewById<TextView>(R.id.skillLabel).text = n
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then reads every field. Text fields are trimmed, and spaces are
     * stripped from mobile and age, so "12 34" becomes "1234".
     */
    override fun saveButtonClicked() {
        progressDialog.showSafely(this)
        val firstName = firstNameTextField.text.trim().toString()
        val lastName = lastNameTextField.text.trim().toString()
        val preferredName = nicknameTextField.text.trim().toString()
        val email = emailTextField.text.toString().trim()
        val dob = dobTextField.text.trim().toString()
        val mobile = mobileTextField.text.trim().toString().replace(" ", "")
        val age = ageLabel.text.trim().toString().replace(" ", "")

        val isIntepretered = isIntepreteredCheckBox.isChecked
        // Uses 0 when nothing is selected or the selected item is not a Language.
        val preferredLanguage = languageSpinner.selectedItem as? Language
        val preferredLanguageId = preferredLanguage?.id?:0
        val gender = selectedGender

        val emergencyName = emergencyName.text.trim().toString()
        // Only the spaces are removed here. The emergency mobile is not trimmed like the other
        // fields.
        val emergencyMobile = emergencyMobile.text.replace(" ", "")

        val photoConsent = findViewById<RadioGroup>(R.id.photoConsentRadioGroup).checkedRadioButtonId == R.id.photoConsentYesButton
		val hasMedicalCondition = findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val hasTreatmentPlan = findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton
        val isNdisFunded = findViewById<CheckBox>(R.id.ndisFundedCB).isChecked


        val medicalNote = medicalNoteField.text.toString().trim()
        val treatmentNote = treatmentNoteField.text.toString().trim()
        // The relation is sent as the spinner position, not as an id taken from
        // UserUtils.relations.
        val relation = relationSpinner.selectedItemPosition
        // The id comes from selectedDisabilityIndex, which is 0 until the disability listener
        // records a choice.
        val disabilityId = UserUtils.disabilities[selectedDisabilityIndex].id
        val disabilityNote = disabilityNoteField.text.toString().trim()

        val additionalSupport = findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).checkedRadioButtonId == R.id.additionalSupportYesButton
        val additionalSupportNote = additionalSupportNoteField.text.toString().trim()

        val learningSupport = findViewById<RadioGroup>(R.id.learningSupportRadioGroup).checkedRadioButtonId ==R.id.learningSupportYesButton
        val learningSupportNote = learningSupportNoteField.text.toString().trim()

        // Requires a loaded student. The student's id and userId both identify the record being
        // updated.
        val studentId = student!!.id

        // These values have no fields on this screen. They are copied from the loaded student and
        // sent back as they are, with the two covid flags defaulting to 0.
        val covidExempt = student?.covidPassportExempt ?: 0
        val covidValidated = student?.covidPassportValidated ?: 0
        val manager = student?.caseManager
        val medicareNumber = student?.medicareNumber

        // A gender of -1 means none is selected. In the callback, the progress dialog is always
        // cancelled first. A non-empty msg is then shown as is, an error or a null student gives
        // the update error alert, and only otherwise does the done toast appear.
        StudentDetailsAPI.updateStudentInformation(
            this, firstName, lastName, preferredName, email, dob, mobile, gender?.id ?: -1,
            isIntepretered, studentId, age, preferredLanguageId, emergencyName, emergencyMobile,
			photoConsent, hasMedicalCondition, hasTreatmentPlan, medicalNote, treatmentNote, disabilityId,
			disabilityNote, additionalSupport, additionalSupportNote, learningSupport, learningSupportNote, isNdisFunded,
            covidExempt, covidValidated, manager, medicareNumber,relation, student!!.userId){ student, error, msg ->

                this.runOnUiThread {
                    progressDialog.cancelSafely()
                    if (msg.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, msg).showSafely(this)
                        return@runOnUiThread
                    } else if (error != null || student == null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_update_student)
                            .showSafely(this)
                        return@runOnUiThread
                    }
                    DialogUtils.showDoneToast(this, 0)
                }
            }

    }

    /**
     * Only successful results for the two avatar request codes are handled. A null Intent returns
     * before the progress bar is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && (requestCode == PICK_AVATAR_FROM_GALLERY || requestCode == PICK_AVATAR_FROM_CAMERA)) {
            if (data == null) {
                return
            }

            imageProgressBar.visibility = View.VISIBLE

            // A gallery result is converted from its content Uri. A camera result is converted
            // from the Bitmap stored under the "data" extra. A missing Uri, or an extra that is
            // absent or not a Bitmap, leaves the bytes null.
            val imageByteArray = when (requestCode) {
                PICK_AVATAR_FROM_GALLERY -> {
                    val uri = data.data
                    if (uri != null) {
                        Utils.convertImageToByte(this, uri, true)
                    } else {
                        null
                    }
                }
                PICK_AVATAR_FROM_CAMERA -> {
					data.extras?.get("data").let { data ->
						(data as? Bitmap)?.let { bitmap ->
							Utils.convertImageToByte(this, bitmap, true)
						}
					}
                }
                else -> {
                    null
                }
            }

            // If the conversion failed, the bar is hidden and a photo-processing alert is shown
            // before any upload starts.
            if (imageByteArray == null) {
                imageProgressBar.visibility = View.GONE
                DialogUtils.makeAlertDialog(this, R.string.alert_error_processing_photo).showSafely(this)
                return
            }

            // Uploads the image for the loaded student's id. A non-empty message is shown first;
            // otherwise an error or a false success gives the generic alert, and both cases hide
            // the bar.
            StudentDetailsAPI.updateStudentProfileImageStudent(this, imageByteArray, this.student!!.id)
			{ success, error, message ->
                runOnUiThread {
                    if (message.isNotEmpty()) {
                        imageProgressBar.visibility = View.GONE
                        DialogUtils.makeAlertDialog(this, message).showSafely(this)
                        return@runOnUiThread
                    } else if (error != null || !success) {
                        imageProgressBar.visibility = View.GONE
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }
                    // After a successful upload, the image picked or captured on the device is
                    // shown, rather than one fetched back from the server.
                    when (requestCode) {
                        PICK_AVATAR_FROM_GALLERY -> {
                            val uri = data.data
                            // Picasso loads the gallery Uri into avatarView and falls back to
                            // blank_avatar on error. Both of its callbacks hide the progress bar.
                            Picasso.get().load(uri).clearCache()
                                    .error(R.drawable.blank_avatar)
                                    .fit()
                                    .into(avatarView, object:  Callback {
										override fun onSuccess() {
											imageProgressBar.visibility = View.GONE
										}

										override fun onError(e: Exception) {
											imageProgressBar.visibility = View.GONE
										}
									})
                        }
                        PICK_AVATAR_FROM_CAMERA -> {
							// The camera thumbnail is set straight onto avatarView when it is a
							// Bitmap. The bar is hidden whether or not that happens.
							data.extras?.get("data").let { data ->
								val bitmap = data as? Bitmap
								if (bitmap != null) {
									avatarView.setImageBitmap(bitmap)
								}
							}
                            imageProgressBar.visibility = View.GONE
                        }
                        else -> {
                            imageProgressBar.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

}
