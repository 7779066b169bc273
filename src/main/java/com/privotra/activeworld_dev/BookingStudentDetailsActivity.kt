/*
 * Lets a user choose a centre, activity and program for one student, answer a branching yes/no
 * level assessment and save the resulting level. onCreate reads the student from the intent and
 * finds the current centre, and setupUI wires the three spinners and the question list. Picking a
 * centre runs getActivityAndProgram, which fills the activity and program dropdowns and preselects
 * the first pair; each activity or program pick calls nextButtonClicked to fetch the opening
 * questions and maybe a level. answerButtonClicked trims later questions and appends the one the
 * answer leads to, and a returned level opens LevelConfirmationDialog. saveLevelClicked stores the
 * level and closes the screen; every network callback switches to the UI thread before touching
 * views or the shared lists.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.LevelAssessmentQuestionAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BookingStudentDetailAPI
import com.privotra.activeworld_dev.dialogs.LevelConfirmationDialog
import com.privotra.activeworld_dev.models.AddProgramActivityDropDown
import com.privotra.activeworld_dev.models.AddProgramInitialSkillDropdown
import com.privotra.activeworld_dev.models.AddProgramProgramDropdown
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.LevelAssessmentQuestion
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class BookingStudentDetailsActivity : AppCompatActivity() {

    /**
     * These views are bound in onCreate before setupUI runs; setupUI and every later method read
     * them, so they must not be used before setContentView.
     */
    lateinit var avatarView: ImageView
    lateinit var studentNameLabel: TextView
    lateinit var levelLabel: TextView
    lateinit var centreSpinner: LabelSpinner
    lateinit var programSpinner: LabelSpinner
    lateinit var agreementCheckBox: CheckBox
    /**
     * Created in setupUI over assessmentQuestions, so the question list can be refreshed later
     * with notifyDataSetChanged alone.
     */
    lateinit var assessmentQuestionAdapter: LevelAssessmentQuestionAdapter

    /**
     * Set by the activity spinner listener and cleared at the end of setupActivityPicker; a null
     * value makes nextButtonClicked stop before any request.
     */
    var selectedActivity: AddProgramActivityDropDown? = null
    var selectedProgramItem: AddProgramProgramDropdown? = null
    val programs: ArrayList<Program> = ArrayList<Program>()
    var selectedProgram: Program? = null
    /**
     * Filled once from UserUtils here, then set again in onCreate and by the centre spinner
     * listener whenever a centre is picked.
     */
    var selectedCentre: Centre? = UserUtils.selectedCentre
    /**
     * Index into UserUtils.centres that onResume reapplies to the centre spinner; it is never
     * negative because a failed lookup falls back to 0.
     */
    var selectedCentreIndex = 0
    var student: Student? = null
    /**
     * Only assigned by saveLevelClicked, right before the screen finishes.
     */
    var studentLevel: StudentLevel? = null
    /**
     * Starts as an empty instance, so saveLevelClicked sends -1 when its id is null.
     */
    var selectedInitialSkill: AddProgramInitialSkillDropdown =
        AddProgramInitialSkillDropdown()
    /**
     * The activity and program spinner adapters are built over these list objects, which are
     * cleared and refilled in place rather than reassigned.
     */
    val activityDropdownList = ArrayList<AddProgramActivityDropDown>()
    var programDropdownList: ArrayList<AddProgramProgramDropdown> = arrayListOf()
    /**
     * Questions in the order they were asked; answerButtonClicked trims everything after the
     * answered one before appending the next.
     */
    val assessmentQuestions = ArrayList<LevelAssessmentQuestion>()


    companion object {
        // Key for the Serializable student read in onCreate; a value of any other type leaves the
        // student null.
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"

        val ACTIVITY_DROPDOWN = "ACTIVITY_DROPDOWN"
        val PROGRAM_DROPDOWN = "PROGRAM_DROPDOWN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_program_details)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        this.avatarView = this.findViewById(R.id.avatar_view)
        this.studentNameLabel = this.findViewById(R.id.student_name_label)
        this.levelLabel = this.findViewById(R.id.level_label)
        this.centreSpinner = this.findViewById(R.id.centre_spinner)
        this.programSpinner = this.findViewById(R.id.program_spinner)
        this.agreementCheckBox = this.findViewById(R.id.cb_agree_terms)

        // Without this extra the student stays null, and nextButtonClicked and saveLevelClicked
        // then show an error alert instead of sending a request.
        if (this.intent.hasExtra(BookingStudentDetailsActivity.EXTRA_STUDENT)) {
            val studentObj = this.intent.getSerializableExtra(BookingStudentDetailsActivity.EXTRA_STUDENT)
            this.student = studentObj as? Student
            this.updateUIFromStudent()
        }
        // indexOfFirst returns -1 when the stored centre is missing from UserUtils.centres, and
        // index 0 is used instead so the spinner selection stays valid.
        this.selectedCentre = UserUtils.selectedCentre
        if (selectedCentre != null) {
            val currentCentreIndex = UserUtils.centres.indexOfFirst { centre ->
                centre.id == selectedCentre!!.id
            }
            this.selectedCentreIndex = currentCentreIndex
            if (currentCentreIndex < 0) {
                this.selectedCentreIndex = 0
            }
            // selectedProgram takes the centre's first program when it has any and stays null
            // otherwise.
            val centrePrograms = selectedCentre?.programs
            if (!centrePrograms.isNullOrEmpty()) {
                this.selectedProgram = centrePrograms[0]
            }
        }
        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the saved centre index each time the screen resumes; the centre listener, once
        // it fires for that selection, is what starts loading activities and programs.
        this.centreSpinner.setSelection(this.selectedCentreIndex)
    }

    fun setupActionBar() {
        // Turns the shared action bar into a close bar: the logo is hidden, the back layout loses
        // its padding and the back button shows a cross at a fixed width.
        val actionBar =
            ActionBarUtils.setupActionBar(this, R.string.add_program)
        val imageLogo = actionBar.customView.findViewById(R.id.imageLogoLayout) as LinearLayout
        val backButton = actionBar.customView.findViewById(R.id.btn_back) as ImageButton
        val layoutBack = actionBar.customView.findViewById(R.id.backBtnLayout) as View

        imageLogo.visibility = View.GONE
        val padding = resources.getDimensionPixelSize(R.dimen.zp_action_bar_cross_padding)
        layoutBack.setPadding(0, 0, 0, 0)
        backButton.setPadding(padding, padding, padding, padding)
        backButton.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.zp_action_bar_item_width)
        backButton.setImageResource(R.drawable.cross_button)

    }

    fun setupUI() {
        // Setup Centre Spinner
        this.centreSpinner.getSpinner().isWillSelectSameOption = true
        // The centre adapter reads UserUtils.centres directly, so spinner positions match indexes
        // in that list, which the listener below depends on.
        val centreSpinnerAdapter = MaterialSpinnerAdapter(
            this,
            this.centreSpinner.getSpinner(),
            android.R.layout.simple_dropdown_item_1line,
            UserUtils.centres
        )
        this.centreSpinner.getSpinner().setAdapter(centreSpinnerAdapter)
        this.centreSpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                itemView: View?,
                position: Int,
                experienceId: Long
            ) {
                // getOrNull guards against a position outside UserUtils.centres; nothing changes
                // in that case and no request is made.
                val centre = UserUtils.centres.getOrNull(position)
                if (centre != null) {
                    selectedCentreIndex = position
                    selectedCentre = centre
                    getActivityAndProgram()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        // Both pickers must exist before any centre selection completes, because
        // getActivityAndProgram refreshes and selects on their adapters.
        setupActivityPicker()
        setupProgramPicker();

        this.assessmentQuestionAdapter = LevelAssessmentQuestionAdapter(this, assessmentQuestions)
        val questionListView = findViewById<WrapContentListView>(R.id.questionListView)
        questionListView.setAdapter(assessmentQuestionAdapter)
    }

    /**  CENTRES API **/
    fun getActivityAndProgram() {
        // With no selected centre nothing is requested. A missing student or age is sent as "0".
        val centreId = selectedCentre?.id ?: return
        val age = student?.age ?: "0"
        val mContext = this
        val dialog = DialogUtils.showProgressDialogSafely(mContext, "", "", true, true)
        BookingStudentDetailAPI.fetchActivityAndProgram(mContext, centreId, age) { activityPrograms, error, errorMessage ->
            runOnUiThread {
                dialog?.dismissSafely()
                // A non-empty server message is checked before the error object, so the message is
                // shown whenever both are present.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                if (error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }
                // Rows pair an activity with a program, and each id is kept once in first-seen
                // order; ids that are 0 or missing are skipped. For rows (A1,P5), (A1,P6), (A2,P5)
                // the activities become [A1, A2] and the programs [P5, P6].
                val activityIdSet = mutableSetOf<Int>()
                val programIdSet = mutableSetOf<Int>()
                activityDropdownList.clear()
                programDropdownList.clear()
                for (item in activityPrograms) {
                    val activityId = item.activity?.activityId ?: 0
                    val programId = item.program?.programId ?: 0
                    if (activityId > 0 && !activityIdSet.contains(activityId)) {
                        activityIdSet.add(activityId)
                        activityDropdownList.add(item.activity!!)
                    }
                    if (programId > 0 && !programIdSet.contains(programId)) {
                        programIdSet.add(programId)
                        programDropdownList.add(item.program!!)
                    }
                }
                // Refresh Spinners
                val activityAdapter = findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter
                if (activityAdapter is ArrayAdapter<*>) {
                    activityAdapter.notifyDataSetChanged()
                }
                val programAdapter = programSpinner.spinner.adapter
                if (programAdapter is ArrayAdapter<*>) {
                    programAdapter.notifyDataSetChanged()
                }
                // Set the first item of activity and programId
                val noActivityFound = -1
                val noProgramFound = -1
                // Preselects the activity and program of the first row returned. If that row's id
                // was skipped above, indexOfFirst gives -1 and that spinner is left without a
                // selection.
                val firstItem = activityPrograms.getOrNull(0)
                if (firstItem != null) {
                    val activityId = firstItem.activity?.activityId ?: 0
                    val programId = firstItem.program?.programId ?: 0
                    val activityIndex = activityDropdownList.indexOfFirst { it.activityId == activityId }
                    val programIndex = programDropdownList.indexOfFirst { it.programId == programId }
                    if (activityIndex > noActivityFound) {
                        findViewById<LabelSpinner>(R.id.activitySpinner).setSelection(activityIndex)
                    }
                    if (programIndex > noProgramFound) {
                        programSpinner.setSelection(programIndex)
                    }
                }
            }
        }
    }

    fun setupActivityPicker() {
        // The LabelSpinner is looked up again by id on every use instead of being kept in a field.
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.isWillSelectSameOption = true
        val activitySpinnerAdapter = MaterialSpinnerAdapter(
            this,
            findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            activityDropdownList
        )
        this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setAdapter(
            activitySpinnerAdapter
        )
        findViewById<LabelSpinner>(R.id.activitySpinner).isWillAvoidFirstCall = true
        findViewById<LabelSpinner>(R.id.activitySpinner).isFirstTimeCalled = true
        findViewById<LabelSpinner>(R.id.activitySpinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                itemView: View?,
                position: Int,
                experienceId: Long
            ) {
                // Any activity pick, whether from the user or from getActivityAndProgram, goes
                // straight on to fetching questions through nextButtonClicked.
                val item = activityDropdownList.getOrNull(position)
                if (item != null) {
                    selectedActivity = item
                    val spinner = findViewById<LabelSpinner>(R.id.activitySpinner)
                    nextButtonClicked(spinner)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        // Clears both the stored activity and the shown text, so nothing looks chosen until a
        // selection arrives after the data loads.
        selectedActivity = null
        findViewById<LabelSpinner>(R.id.activitySpinner).text = ""
    }

    fun setupProgramPicker() {

        this.programSpinner.spinner.isWillSelectSameOption = true
        val programSpinnerAdapter = MaterialSpinnerAdapter(
            this,
            this.programSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            programDropdownList
        )
        this.programSpinner.spinner.adapter = programSpinnerAdapter

        programSpinner.isWillAvoidFirstCall = true
        programSpinner.isFirstTimeCalled = true
        programSpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                itemView: View?,
                position: Int,
                experienceId: Long
            ) {
                // Like the activity picker, each program pick stores the item and immediately asks
                // for assessment questions.
                val item = programDropdownList.getOrNull(position)
                if (item != null) {
                    selectedProgramItem = item
                    nextButtonClicked(programSpinner)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        // Resets the program so nextButtonClicked cannot run until a real program is picked.
        selectedProgramItem = null
        this.programSpinner.text = ""
    }

    /**
     * Hides the list when there are no questions so no empty block takes up space in the layout.
     */
    fun invalidateQuestionListView() {
        this.assessmentQuestionAdapter.notifyDataSetChanged()
        if (assessmentQuestions.isEmpty()) {
            findViewById<WrapContentListView>(R.id.questionListView).visibility = View.GONE
        } else {
            findViewById<WrapContentListView>(R.id.questionListView).visibility = View.VISIBLE
        }
    }

    fun updateUIFromStudent() {
        val student = this.student ?: return
        // No image is loaded for an empty path, and a failed load shows the blank avatar drawable.
        val imagePath = student.imagePath ?: ""
        if (imagePath.isNotEmpty()) {
            Picasso.get()
                .load(imagePath)
                .clearCache()
                .error(R.drawable.blank_avatar)
                .resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                .into(avatarView)
        }
        val name = student.name ?: ""
        val email = student.email ?: ""
        val dob = student.dob ?: ""
        var label = ""
        // Joins only the non-empty values with newlines. For name "Ann", an empty email and a
        // present date of birth, the label is "Ann" and the date on the next line, with no blank
        // line between them.
        for (value in arrayOf(name, email, dob)) {
            if (value.isNotEmpty()) {
                if (label.isNotEmpty()) {
                    label += "\n"
                }
                label += value
            }
        }
        this.studentNameLabel.text = label
        // "N/A" is shown when the student has no age.
        val age = student.age ?: "N/A"
        findViewById<TextView>(R.id.ageLabel).text = "Age: " + age
    }

    /**
     * The view argument is not read; the request uses only the selected fields.
     */
    fun nextButtonClicked(view: View) {
        val student = this.student
        if (student == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        val mContext = this
        if (!NetworkUtils.isNetworkAvailable(mContext, true)) {
            return
        }
        val studentId = student.id
        // Unset selections fall back to -1, so the check below returns silently until centre,
        // program and activity are all chosen. For example, a program picked before any activity
        // gives activityId -1 and no request.
        val centreId = selectedCentre?.id ?: -1
        val programId = selectedProgramItem?.programId ?: -1
        val activityId = selectedActivity?.activityId ?: -1
        val age = student.age
        if (centreId < 1 || programId < 1 || activityId < 1) {
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(mContext, "", "", true, false)
        // The server can return both opening questions and a level at once. The list is replaced
        // in full, so an earlier assessment is discarded whenever the activity or program changes.
        BookingStudentDetailAPI.fetchQuestionFromProgram(mContext, studentId, centreId, programId, activityId, age) { questions, level, error, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                // A null question list counts as a failure even when no error object is given.
                if (error != null || questions == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_save_level).showSafely(this)
                    return@runOnUiThread
                }
                assessmentQuestions.clear()
                assessmentQuestions.addAll(questions)
                invalidateQuestionListView()
                if (level != null) {
                    val levelConfirmationDialog = LevelConfirmationDialog(
                        this@BookingStudentDetailsActivity,
                        level,
                        selectedProgramItem
                    )
                    levelConfirmationDialog.getWindow()?.getAttributes()?.windowAnimations = R.style.DialogBounce
                    levelConfirmationDialog.showSafely(this)
                }
                // The placeholder text appears only when the server returned neither questions nor
                // a level.
                if (this.assessmentQuestions.isEmpty() && level == null) {
                    this.findViewById<TextView>(R.id.questionPlaceholder).visibility = View.VISIBLE
                } else {
                    this.findViewById<TextView>(R.id.questionPlaceholder).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Called with the answered question and its position in assessmentQuestions. The student must
     * already be set, because the !! on the next line throws on a null student.
     */
    fun answerButtonClicked(questionIndex: Int, radioGroup: RadioGroup, radioButtonId: Int, question: LevelAssessmentQuestion, isYes: Boolean) {
        val studentId = student?.id!!
        val centreId = selectedCentre?.id ?: -1
        val programId = selectedProgramItem?.programId ?: -1
        val activityId = selectedActivity?.activityId ?: -1
        val age = student?.age ?: ""
        question.isYes = isYes

        // Remove on all item greater than index
        for (index in assessmentQuestions.size - 1 downTo questionIndex + 1) {
            assessmentQuestions.removeAt(index)
        }
        assessmentQuestionAdapter.notifyDataSetChanged()
        // No progress dialog is shown for answers, and unlike nextButtonClicked there is no
        // network check or id validation before the call.
        BookingStudentDetailAPI.fetchAssessmentBasedonAnswer(this, studentId, centreId, programId, activityId, age, question, isYes) { questions, level, error, errorMessage ->
            runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                if (error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_save_level).showSafely(this)
                    return@runOnUiThread
                }

                // The question available
                if (!questions.isEmpty()) {
                    // Add next question
                    val answerQuestionId = if (isYes) question.answerYesQuestionId else question.answerNoQuestionId
                    if (answerQuestionId != null) {
                        val newQuestions = questions.firstOrNull { it.id == answerQuestionId }
                        if (newQuestions != null) {
                            assessmentQuestions.add(newQuestions)
                            assessmentQuestionAdapter.notifyDataSetChanged()
                            val questionListView = findViewById<WrapContentListView>(R.id.questionListView)
                            // Scrolling is posted so it runs after the list has laid out the new
                            // row; scrolling straight away could stop short of it.
                            questionListView.post {
                                findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
                            }
                        }
                    }
                }

                // The level complete
                if (level != null) {
                    // A level can arrive alongside a follow-up question, and then both the new
                    // question and the dialog are shown.
                    val levelConfirmationDialog = LevelConfirmationDialog(this, level, selectedProgramItem)
                    levelConfirmationDialog.window?.attributes?.windowAnimations = R.style.DialogBounce
                    levelConfirmationDialog.showSafely(this)
                }

                // Neither a question nor a level is left to show
                if (assessmentQuestions.isEmpty() && level == null) {
                    DialogUtils.makeAlertDialog(this, R.string.level_assessment_no_level_2).showSafely(this@BookingStudentDetailsActivity)
                }
            }
        }
    }

    /**
     * The level to save comes from the caller, presumably the confirmation dialog, and only its
     * levelName is sent.
     */
    fun saveLevelClicked(level: StudentLevel) {
        val student = this.student
        if (student == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        val mContext = this
        if (!NetworkUtils.isNetworkAvailable(mContext, true)) {
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(mContext, "", "", true, false)
        val studentId = student.id
        // Selections that are not set fall back to -1, and no check of them is made before the
        // request here.
        val centreId = selectedCentre?.id ?: -1
        val programId = selectedProgramItem?.programId ?: -1
        val age = student.age
        val initialSkillId = selectedInitialSkill.id ?: -1
        val activityId = selectedActivity?.activityId ?: -1
        val levelName = level.levelName
        BookingStudentDetailAPI.saveStudentLevel(mContext, centreId, programId, studentId, age, initialSkillId,
            levelName, activityId) { levelSaved, questions, error, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                // The returned questions are not used, but a null list is still treated as a
                // failed save.
                if (error != null || questions == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred_save_level).showSafely(this)
                    return@runOnUiThread
                }

                // The saved level is stored and the screen is closed right away, with no
                // confirmation message.
                studentLevel = levelSaved
                finish()
            }
        }
    }
}
