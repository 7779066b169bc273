/*
 * Shows one student's assessment for a class: onCreate reads the student and class instance passed
 * in the intent, then getStudentAssessment fetches the assessment over the network. The fetch
 * callback moves to the UI thread, closes the progress dialog and reports errors as alerts. On
 * success it stores the result in studentAssessments, fills the header through setupHeader and
 * binds the competencies to a RecyclerView through StudentAssessmentAdapter. setupHeader reads the
 * stored field as well as its argument, so it must run after the result is assigned.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.InstructorStudentAssessmentAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Competency
import com.privotra.primelane.models.StudentAssessments
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.StudentAssessmentAdapter

class InstructorAssessmentActivity : AppCompatActivity() {

    /**
     * Assigned only when a fetch succeeds, so it stays uninitialized after an error or when the
     * network check fails; reading it before then throws.
     */
    lateinit var adapter: StudentAssessmentAdapter
    /**
     * Starts as an empty instance and is replaced by the fetched result; setupHeader reads its
     * session and program names from here.
     */
    var studentAssessments: StudentAssessments = StudentAssessments()

    companion object {
        val EXTRA_STUDENT_INFO = "EXTRA_STUDENT_INFO"
        val EXTRA_CLASSINSTANCE_INFO = "EXTRA_CLASSINSTANCE_INFO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_assessment)

        setupActionBar()
        // Both extras must be present and of these types; a missing one makes the non-null cast
        // throw before any fetch starts.
        val studentInfo = intent.getSerializableExtra(EXTRA_STUDENT_INFO) as StudentClass
        val classInstance = intent.getSerializableExtra(EXTRA_CLASSINSTANCE_INFO) as ClassInstance
        getStudentAssessment(studentInfo, classInstance)

        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.student_assessment)
    }

    fun getStudentAssessment(studentClass: StudentClass, classInstance: ClassInstance) {
        // With no network the method returns before showing a dialog or calling the API, so the
        // screen keeps its layout defaults.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        // Kept so the callback can close it; it may be null, hence the null check before
        // cancelling.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        InstructorStudentAssessmentAPI.fetchStudentAssessment(
                this,
                studentClass.studentId,
                studentClass.levelId,
                studentClass.programId
        ) { studentAssessments, ex, errorMessage ->
            runOnUiThread {
                // Cancelled first so the dialog closes on every outcome, including both error
                // returns below.
                if (progressDialog != null) progressDialog.cancelSafely()
                // A non-empty server message takes priority and is shown as given, even when ex is
                // also set.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                // Without a message, a null result or an exception falls back to the generic error
                // string.
                if (studentAssessments == null || ex != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                this.studentAssessments = studentAssessments
                setupHeader(this.studentAssessments)

                // Checked before the leading blank item is inserted, so the placeholder reflects
                // only fetched competencies; an empty fetch shows the placeholder even though the
                // adapter later holds one item.
                if (this.studentAssessments.competencies.isEmpty()) {
                    findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.listView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                }

                // Leading empty item occupies the first row of the list
                this.studentAssessments.competencies.add(0, Competency())

                // The adapter gets the same list that was just changed, so position 0 is the blank
                // competency and fetched items start at position 1.
                adapter = StudentAssessmentAdapter(
                        this,
                        this.studentAssessments.competencies,
                        studentClass,
                        classInstance
                )

                var linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                findViewById<RecyclerView>(R.id.listView).layoutManager =
                        linearLayoutManager
                findViewById<RecyclerView>(R.id.listView).adapter = adapter

            }
        }
    }

    fun setupHeader(item: StudentAssessments) {
        val studentNameTextView = findViewById<TextView>(R.id.student_name_label)
        val avatarImageView = findViewById<ImageView>(R.id.avatar_view)
        val genderTextView = findViewById<TextView>(R.id.gender_label)
        val ageTextView = findViewById<TextView>(R.id.age_label)
        val medicalTextView = findViewById<TextView>(R.id.medical_label)
        val treatmentTextView = findViewById<TextView>(R.id.treatment_label)


        // Zero or a negative value gives an empty label; a positive id with no match in
        // UserUtils.genders also gives an empty label.
        if (item.gender > 0) {
            genderTextView.text = UserUtils.genders.find { it.id == item.gender }?.name ?: ""
        } else {
            genderTextView.text = ""
        }

        var age = item.age.toString() + " "
        // Ages of 1 or less take the singular unit, e.g. 1 gives "1 " plus the year string and 3
        // gives "3 " plus the years string; 0 is also singular.
        if (item.age <= 1) {
            age += resources.getString(R.string.year)
        } else {
            age += resources.getString(R.string.years)
        }
        ageTextView.text = age

        // An empty URL skips Picasso; a URL that fails to load also ends on blank_avatar through
        // error().
        if (item.avatarUrl.isNotEmpty()) {
            Picasso.get()
                    .load(item.avatarUrl)
                    .clearCache()
                    .error(R.drawable.blank_avatar)
                    .fit()
                    .into(avatarImageView)
        } else {
            avatarImageView.setImageResource(R.drawable.blank_avatar)
        }

        val medicalInfo = getString(R.string.attendance_medical) + " " + convertBoolIntToString(item.isMedical)
        val treatmentInfo = getString(R.string.attendance_treatment) + " " + convertBoolIntToString(item.isTreatment)

        medicalTextView.text = medicalInfo
        treatmentTextView.text = treatmentInfo

        studentNameTextView.text = item.firstName + " " + item.lastName

        // Reads the field rather than item; both are the same object because getStudentAssessment
        // assigns the field before calling this. Program and level names go on two lines.
        findViewById<TextView>(R.id.sessionTitleLabel).text = studentAssessments.activityName
        findViewById<TextView>(R.id.sessionProgramNameLabel).text = studentAssessments.programName + "\n" + studentAssessments.levelName
    }
    /**
     * Only 0 maps to the "no" string; any other value, e.g. 2 or -1, maps to "yes".
     */
    fun convertBoolIntToString(value: Int) : String {
        if (value == 0) {
            return resources.getString(R.string.no)
        }else {
            return resources.getString(R.string.yes)
        }
    }
}
