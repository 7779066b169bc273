/*
 * Shows one student's details and lets the user pick a centre, then an activity, then a program,
 * and then runs a yes/no level assessment for that choice through BookingStudentDetailAPI. Each
 * picker's listener rebuilds the picker below it and clears every later choice, so the fields from
 * selectedCentre down to selectedProgramItem always describe one chain. Choosing a program fetches
 * the first questions. Each answer trims the later questions and fetches the next one. When a
 * response carries a level, a LevelConfirmationDialog opens, and saveLevelClicked stores that
 * level and closes the screen. The assessmentQuestions list is shared with the list adapter, so
 * every change to it is followed by a notify.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.api.BookingStudentDetailAPI
import com.privotra.primelane.models.AddProgramActivityDropDown
import com.privotra.primelane.models.AddProgramGetLevel
import com.privotra.primelane.models.AddProgramInitialSkillDropdown
import com.privotra.primelane.models.AddProgramLevelDropdown
import com.privotra.primelane.models.AddProgramProgramDropdown
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.LevelAssessmentQuestion
import com.privotra.primelane.models.Program
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.LevelAssessmentQuestionAdapter
import com.privotra.primelane.views.LevelConfirmationDialog
import com.privotra.primelane.views.MaterialSpinnerAdapter

class BookingStudentDetailsActivity : AppCompatActivity() {

    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"

        val ACTIVITY_DROPDOWN = "ACTIVITY_DROPDOWN"
        val PROGRAM_DROPDOWN = "PROGRAM_DROPDOWN"
        /**
         * Static hand-off lists for activity and program dropdown data. onCreate takes whatever
         * they hold at that moment and then replaces both with new empty lists, so each filling is
         * used by one launch only.
         */
        var tempActivityDropdownData: ArrayList<AddProgramActivityDropDown> = arrayListOf()
        var tempProgramDropdownList: ArrayList<AddProgramProgramDropdown> = arrayListOf()
    }

    lateinit var avatarView: ImageView
    lateinit var studentNameLabel: TextView
    lateinit var levelLabel: TextView
    lateinit var centreSpinner: LabelSpinner
    lateinit var programSpinner: LabelSpinner
    lateinit var agreementCheckBox: CheckBox
    lateinit var assessmentQuestionAdapter: LevelAssessmentQuestionAdapter

    /**
     * Set only after saveLevelClicked gets a successful response, right before the activity
     * finishes.
     */
    var studentLevel: StudentLevel? = null
    var student: Student? = null
    val programs = ArrayList<Program>()

    //Add and start booking data
    var activityDropdownData: ArrayList<AddProgramActivityDropDown> = ArrayList()
    var programDropdownList: ArrayList<AddProgramProgramDropdown> = ArrayList()
    var initialSkillDropdownList: ArrayList<AddProgramInitialSkillDropdown> = ArrayList()
    var getLevelMap: ArrayList<AddProgramGetLevel> = ArrayList()
    var levelDropdownList: ArrayList<AddProgramLevelDropdown> = ArrayList()
    /**
     * Filled from UserUtils when the object is built and set again in onCreate. Every request in
     * this class sends its id, or -1 when it is null.
     */
    var selectedCentre: Centre? = UserUtils.selectedCentre
    /**
     * This default instance is never replaced in this class, so saveLevelClicked sends its id, or
     * -1 when that id is null.
     */
    var selectedInitialSkill: AddProgramInitialSkillDropdown = AddProgramInitialSkillDropdown()

    /**
     * The current centre's activities with one entry per name. The activity spinner's position
     * indexes into this list.
     */
    val activityDropdownListData = ArrayList<AddProgramActivityDropDown>()
    /**
     * Backs the program spinner. It is refilled after each successful program fetch and emptied
     * when the centre changes.
     */
    var programDropDownData = ArrayList<AddProgramProgramDropdown>()

    /**
     * Shared with assessmentQuestionAdapter, so it is always changed in place and never
     * reassigned; each change needs notifyDataSetChanged or invalidateQuestionListView.
     */
    val assessmentQuestions = ArrayList<LevelAssessmentQuestion>()

    // these values are used for student level assessment form only
    var selectedActivity: AddProgramActivityDropDown? = null
    /**
     * Index into UserUtils.centres. onResume applies it to the centre spinner, and the centre
     * listener updates it.
     */
    var selectedCentreIndex: Int = 0
    var selectedProgram: Program? = null
    var selectedProgramItem: AddProgramProgramDropdown? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_booking_program_details)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        avatarView = findViewById(R.id.avatar_view)
        studentNameLabel = findViewById(R.id.student_name_label)
        levelLabel = findViewById(R.id.level_label)
        centreSpinner = findViewById(R.id.centre_spinner)
        programSpinner = findViewById(R.id.program_spinner)
        agreementCheckBox = findViewById(R.id.cb_agree_terms)


        // Takes the lists from the static fields first and resets the statics afterwards.
        // Reversing this order would leave this screen with empty dropdown data.
        activityDropdownData = tempActivityDropdownData
        programDropdownList = tempProgramDropdownList
        tempActivityDropdownData = ArrayList()
        tempProgramDropdownList = ArrayList()
        // These assignments point at the same list objects held by BookingProgramActivity. Kotlin
        // assignment copies the reference, so changes on either side are visible to both, and
        // unlike the temp lists they are not reset here.
        initialSkillDropdownList = BookingProgramActivity.initialSkillDropdownList
        getLevelMap = BookingProgramActivity.getLevelMap
        levelDropdownList = BookingProgramActivity.levelDropdownList


        // Without this extra, student stays null. invalidateProgramPickerData then returns early,
        // and nextButtonClicked and saveLevelClicked show an error alert.
        if (intent.hasExtra(EXTRA_STUDENT)) {
            student = intent.getSerializableExtra(EXTRA_STUDENT) as? Student
            updateUIFromStudent()
        }

        val selectedCentre = UserUtils.selectedCentre
        this.selectedCentre = selectedCentre

        if (selectedCentre != null) {
            // indexOfFirst gives -1 when the selected centre is not in UserUtils.centres. The
            // index is then clamped to 0, so onResume never passes a negative position.
            selectedCentreIndex = UserUtils.centres.indexOfFirst { it.id == selectedCentre.id }
            if (selectedCentreIndex < 0) {
                selectedCentreIndex = 0
            }

            val programs = selectedCentre.programs

            // Takes the centre's first program only when the list is non-null and non-empty, so an
            // empty program list leaves selectedProgram null.
            if (programs != null && programs.size > 0) {
                selectedProgram = programs[0]
            }
        }

        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after setupUI in onCreate has attached the centre listener that
        // rebuilds the activity picker from the chosen centre.
        centreSpinner.setSelection(selectedCentreIndex)
    }

    fun setupActionBar() {
        val actionBarCustomView =
            ActionBarUtils.setupActionBar(this, R.string.add_program).customView
        val imageLogoLayout =
            actionBarCustomView.findViewById<LinearLayout>(R.id.imageLogoLayout)
        val cancelActionButton =
            actionBarCustomView.findViewById<ImageButton>(R.id.cancel_action_button)
        val cancelActionButtonContainer =
            actionBarCustomView.findViewById<View>(R.id.cancelButtonContainer)

        // Hides the logo and restyles the cancel control with the padding and width dimens,
        // replacing its image with the cross drawable.
        imageLogoLayout.visibility = View.GONE

        val cancelActionButtonPadding =
            resources.getDimensionPixelSize(R.dimen.zp_action_bar_cross_padding)

        cancelActionButtonContainer.setPadding(0, 0, 0, 0)
        cancelActionButton.setPadding(
            cancelActionButtonPadding,
            cancelActionButtonPadding,
            cancelActionButtonPadding,
            cancelActionButtonPadding
        )
        cancelActionButton.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.zp_action_bar_item_width)
        cancelActionButton.setImageResource(R.drawable.cross_button)
    }

    fun setupUI() {
        centreSpinner.spinner.setWillSelectSameOption(true)
        centreSpinner.spinner.adapter = MaterialSpinnerAdapter(
            this,
            centreSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            UserUtils.centres
        )
        // A centre change invalidates everything below it. The listener rebuilds the activity
        // list, then clears the program choice, the program list and the questions, so no program
        // or question from another centre can remain selected.
        centreSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getOrNull ignores positions outside UserUtils.centres instead of throwing.
                UserUtils.centres.getOrNull(position)?.let {
                    selectedCentreIndex = position
                    selectedCentre = it
                    // loads the dropdown menu
                    invalidateActivityPickerData()
                    // this resets the other dropdown when a new centre is selected
                    selectedProgramItem = null
                    programSpinner.setText("")
                    programDropDownData.clear()
                    assessmentQuestions.clear()
                    invalidateQuestionListView()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // initializes an empty value for the assessment question list view, this will be updated to the list of questions
        // from backend once a program is selected
        assessmentQuestionAdapter = LevelAssessmentQuestionAdapter(this, assessmentQuestions)
        // The adapter starts out wrapping the empty shared list and is filled later by
        // nextButtonClicked and answerButtonClicked.
        findViewById<WrapContentListView>(R.id.questionListView).adapter = assessmentQuestionAdapter
    }

    fun invalidateActivityPickerData() {
        // Keeps only the activities of the selected centre; with no centre the filter uses -1. For
        // example, with activities Swim(c1), Swim(c1), Gym(c1) and Swim(c2) and centre c1
        // selected, the list becomes Swim and Gym, keeping the first Swim.
        val originalList = activityDropdownData.filter { it.centreId == (selectedCentre?.id ?: -1) }

        // removes duplicates
        val processed = HashSet<String?>()
        activityDropdownListData.clear()

        originalList.forEach {
            if (!processed.contains(it.name)) {
                processed.add(it.name)
                activityDropdownListData.add(it)
            }
        }

        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setWillSelectSameOption(true)
        // A new adapter is built over the refreshed list on every call instead of notifying the
        // old one.
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter = MaterialSpinnerAdapter(
            this,
            findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            activityDropdownListData
        )
        findViewById<LabelSpinner>(R.id.activitySpinner).setWillAvoidFirstCall(true)
        findViewById<LabelSpinner>(R.id.activitySpinner).isFirstTimeCalled = true
        findViewById<LabelSpinner>(R.id.activitySpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking an activity fetches its programs and clears the questions left from the
                // previous activity.
                activityDropdownListData.getOrNull(position)?.let {
                    selectedActivity = it
                    invalidateProgramPickerData()
                    assessmentQuestions.clear()
                    invalidateQuestionListView()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
        // Clears the selection and the shown text so that no activity from the previous centre
        // remains chosen after the rebuild.
        selectedActivity = null
        findViewById<LabelSpinner>(R.id.activitySpinner).setText("")
    }

    fun invalidateProgramPickerData() {
        // Returns silently with no student. student.id is force-unwrapped, so a student without an
        // id throws here.
        val student = student ?: return
        val studentId = student.id!!
        val age = student.age
        // A missing centre or activity is sent as -1 rather than skipping the request.
        val centreId = selectedCentre?.id ?: -1
        val categoryId = selectedActivity?.activityId ?: -1

        BookingStudentDetailAPI.fetchPrograms(
            this,
            studentId,
            age,
            centreId,
            categoryId,
        ) { programs, _, errorMessage ->
            runOnUiThread {
                // A non-empty errorMessage takes precedence over any returned programs. On either
                // failure the previous program list stays as it was.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this@BookingStudentDetailsActivity, errorMessage).showSafely(this@BookingStudentDetailsActivity)
                    return@runOnUiThread
                } else if (programs == null) {
                    DialogUtils.makeAlertDialog(this@BookingStudentDetailsActivity, R.string.alert_error_occurred).showSafely(this@BookingStudentDetailsActivity)
                    return@runOnUiThread
                }

                programDropDownData.clear()

                programDropDownData.addAll(programs)

                programSpinner.spinner.setWillSelectSameOption(true)
                programSpinner.spinner.adapter = MaterialSpinnerAdapter(
                    this@BookingStudentDetailsActivity,
                    programSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line,
                    programDropDownData
                )
                programSpinner.setWillAvoidFirstCall(true)
                programSpinner.isFirstTimeCalled = true
                // Picking a program starts the assessment at once. The spinner is passed only to
                // fill nextButtonClicked's unused view parameter.
                programSpinner.setOnItemSelectedListener(object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        programDropDownData.getOrNull(position)?.let {
                            selectedProgramItem = it
                            nextButtonClicked(programSpinner)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                })

                // After each reload no program is selected, so the user must choose again before
                // any questions are fetched.
                selectedProgramItem = null
                programSpinner.setText("")
            }
        }
    }

    fun invalidateQuestionListView() {
        assessmentQuestionAdapter.notifyDataSetChanged()

        // Hides the question list whenever it is empty, so a cleared assessment takes up no space.
        if (assessmentQuestions.isEmpty()) {
            findViewById<WrapContentListView>(R.id.questionListView).visibility = View.GONE
        } else {
            findViewById<WrapContentListView>(R.id.questionListView).visibility = View.VISIBLE
        }
    }

    fun updateUIFromStudent() {
        val student = student ?: return
        val imagePath = student.imagePath ?: ""

        // Loads the avatar only for a non-empty path and shows blank_avatar if loading fails.
        // Without a path, the view keeps whatever the layout gives it.
        if (imagePath.isNotEmpty()) {
            Picasso.get().load(imagePath).clearCache()
                .error(R.drawable.blank_avatar).fit().into(avatarView)
        }

        val name = student.name ?: ""
        val email = student.email ?: ""
        val dob = student.dob ?: ""
        var info = ""

        val infoArr = arrayOf(name, email, dob)

        for (temp in infoArr) {
            if (temp.isNotEmpty()) {
                if (info.isNotEmpty()) {
                    info += "\n"
                }

                info += temp
            }
        }

        studentNameLabel.text = name

        //student level functionality
        val age = student?.age ?: "N/A"
        val label = findViewById<TextView>(R.id.ageLabel)
        label.text= "Age: " + age

    }

    fun nextButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Without a student no request is made, and a generic error alert is shown instead.
        val student = student ?: run {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        // Returns without any request or progress dialog when NetworkUtils reports no network.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(
            this,
            "", "",
            cancellable = true,
            interactionPrevented = false
        )

        // Sends the current centre, program and activity, each as -1 when unset, together with the
        // student's age to get the first assessment questions.
        BookingStudentDetailAPI.fetchQuestionFromProgram(
            this,
            student.id!!,
            selectedCentre?.id ?: -1,
            selectedProgramItem?.programId ?: -1,
            selectedActivity?.activityId ?: -1,
            student.age
        )
        { questionList, studentLevel, exception, errorMessage ->
            runOnUiThread {
                // The progress dialog is cancelled before any branch, so it closes on errors as
                // well as on success.
                progressDialog?.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (exception != null || questionList == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_save_level).showSafely(this)
                } else {
                    // Success replaces the whole question list, dropping any earlier answers.
                    this.assessmentQuestions.clear()
                    this.assessmentQuestions.addAll(questionList)

                    invalidateQuestionListView()

                    // If the response already carries a level, the confirmation dialog opens at
                    // once, with the bounce animation set on its window when one exists.
                    studentLevel?.let {
                        val levelConfirmationDialog = LevelConfirmationDialog(this, it, selectedProgramItem)

                        val attributes = levelConfirmationDialog.window?.attributes

                        if (attributes != null) {
                            attributes.windowAnimations = R.style.DialogBounce
                        }

                        levelConfirmationDialog.showSafely(this)
                    }

                    // The placeholder is shown only when neither questions nor a level came back.
                    // For example, an empty list with a non-null level keeps it hidden.
                    val questionListSectionHidden =
                        this.assessmentQuestions.isEmpty() && studentLevel == null

                    if (questionListSectionHidden) {
                        findViewById<TextView>(R.id.questionPlaceholder).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.questionPlaceholder).visibility = View.GONE
                    }
                }
            }
        }
    }

    fun answerButtonClicked(
        questionIndex: Int, radioGroup: RadioGroup, radioButtonId: Int,
        question: LevelAssessmentQuestion, isYes: Boolean
    ) {
        // student.id is force-unwrapped, so calling this without a student or an id throws.
        val studentId = student?.id!!
        val centreId = selectedCentre?.id ?: -1
        val programId = selectedProgramItem?.programId ?: -1
        val activityId = selectedActivity?.activityId ?: -1
        val age = student?.age ?: ""

        // The answer is stored on the question object itself, which is also an entry in
        // assessmentQuestions.
        question.isYes = isYes

        // Drops every question after the answered one, walking down from the end so earlier
        // indices stay valid. For example, with 5 questions and index 1, indices 4, 3 and 2 are
        // removed, leaving 0 and 1. Answering the last question removes nothing.
        for (i in assessmentQuestions.size - 1 downTo questionIndex + 1) {
            assessmentQuestions.removeAt(i)
        }

        assessmentQuestionAdapter.notifyDataSetChanged()

        // Fetches follow-up questions for the given answer, using the same -1 fallbacks as
        // nextButtonClicked.
        BookingStudentDetailAPI.fetchQuestionFromAnswer(
            this,
            studentId,
            centreId,
            programId,
            activityId,
            age,
            question,
            isYes
        )
        { questionList, level, exception, errorMessage ->
            runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (exception != null || questionList == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_save_level).showSafely(this)
                } else {
                    if (questionList.isNotEmpty()) {
                        // the next question depends on the given answer
                        val nextQuestionId =
                            if (isYes) question.answerYesQuestionId else question.answerNoQuestionId

                        if (nextQuestionId != null) {
                            // Only the question whose id matches the yes or no branch of the
                            // answered question is appended. If none matches, or the branch id is
                            // null, the list stays as it was.
                            questionList.firstOrNull { it.id == nextQuestionId }?.let {
                                assessmentQuestions.add(it)
                                assessmentQuestionAdapter.notifyDataSetChanged()
                                // scrolls down to the newly added question
                                findViewById<WrapContentListView>(R.id.questionListView).post {
                                    findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
                                }
                            }
                        }
                    }

                    // A returned level opens the confirmation dialog even when a follow-up
                    // question was also added.
                    level?.let {
                        val levelConfirmationDialog = LevelConfirmationDialog(this, it, selectedProgramItem)

                        val attributes = levelConfirmationDialog.window?.attributes

                        if (attributes != null) {
                            attributes.windowAnimations = R.style.DialogBounce
                        }

                        levelConfirmationDialog.showSafely(this)
                    }

                    // Shows the no-level alert only when the list is empty and no level came back.
                    if (assessmentQuestions.isEmpty() && level == null) {
                        DialogUtils.makeAlertDialog(this, R.string.level_assessment_no_level).showSafely(this)
                    }
                }
            }
        }
    }

    fun saveLevelClicked(level: StudentLevel) {
        // Without a student the level is not sent, and a generic error alert is shown.
        val student = student ?: run {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(
            this,
            "", "",
            cancellable = true,
            interactionPrevented = false
        )

        val studentId = student.id!!
        val centreId = selectedCentre?.id ?: -1
        val programId = selectedProgramItem?.programId ?: -1
        val age = student.age
        // The level is sent by name, together with the current selections, each with a -1
        // fallback.
        val initialSkillId = selectedInitialSkill.id ?: -1
        val activityId = selectedActivity?.activityId ?: -1
        val levelName = level.levelName

        BookingStudentDetailAPI.saveStudentLevel(
            this,
            centreId,
            programId,
            studentId,
            age,
            initialSkillId,
            levelName,
            activityId
        )
        { savedLevel, levelList, exception, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (exception != null || levelList == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_save_level).showSafely(this)
                } else {
                    // On success the saved level is stored and the activity closes. On any failure
                    // the screen stays open so the user can try again.
                    studentLevel = savedLevel
                    finish()
                }
            }
        }
    }

}
