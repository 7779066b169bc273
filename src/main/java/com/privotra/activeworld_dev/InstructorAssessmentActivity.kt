/*
 * Shows one student's assessment for a class: onCreate reads a StudentClass and a ClassInstance
 * from intent extras and passes them to getStudentAssessment, which fetches the assessment by
 * student, level and program ids. The callback switches to the UI thread, stores the response in
 * studentAssessments, fills the header through setupHeader and binds the competencies to a
 * RecyclerView, or shows a placeholder when there are none. setContentView must run before any
 * findViewById here, and studentAssessments must be assigned before setupHeader runs because the
 * header reads its session labels from that field.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.StudentAssessmentAdapter
import com.privotra.activeworld_dev.api.InstructorStudentAssessmentAPI
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Competency
import com.privotra.activeworld_dev.models.StudentAssessments
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class InstructorAssessmentActivity : AppCompatActivity() {

    /**
     * Holds the last successful response; until a fetch succeeds it is a default
     * StudentAssessments.
     */
    var studentAssessments: StudentAssessments = StudentAssessments()
    /**
     * Assigned only after a successful fetch, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: StudentAssessmentAdapter

    /**
     * Intent keys that callers must fill with a Serializable StudentClass and ClassInstance.
     */
    companion object {
        val EXTRA_STUDENT_INFO = "EXTRA_STUDENT_INFO"
        val EXTRA_CLASSINSTANCE_INFO = "EXTRA_CLASSINSTANCE_INFO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instructor_assessment)
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()

        // The non-null cast throws if either extra is missing or of another type.
        val student = intent.getSerializableExtra(EXTRA_STUDENT_INFO) as StudentClass
        val classInstance = intent.getSerializableExtra(EXTRA_CLASSINSTANCE_INFO) as ClassInstance
        getStudentAssessment(student, classInstance)
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.student_assessment)
    }

    fun getStudentAssessment(studentClass: StudentClass, classInstance: ClassInstance) {
        // When the check fails the method returns before any dialog or request.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        // The result may be null, which is why it is cancelled with a safe call in the callback.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        InstructorStudentAssessmentAPI.fetchStudentAssessment(this, studentClass.studentId, studentClass.levelId, studentClass.programId) { response, error, errMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // A non-empty errMsg wins over any response: it is shown and nothing else happens.
                if (errMsg.length > 0) {
                    DialogUtils.makeAlertDialog(this, errMsg).showSafely(this)
                    return@runOnUiThread
                }
                // A null response or a non-null error falls through to the generic alert at the
                // end.
                response?.let {
                    if (error == null) {
                        this.studentAssessments = it
                        setupHeader(it)
                        // Emptiness is checked before the blank row is inserted, since afterwards
                        // the list always has at least one item.
                        if (it.competencies.isEmpty()) {
                            findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                        }
                        else {
                            findViewById<RecyclerView>(R.id.listView).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                        }

                        // Empty first item, taken by the adapter's first row
                        it.competencies.add(0, Competency())
                        // The adapter gets the same list with the inserted row, so three
                        // competencies give four rows.
                        adapter = StudentAssessmentAdapter(this, it.competencies, studentClass, classInstance)
                        val layoutManager = LinearLayoutManager(this)
                        layoutManager.orientation = LinearLayoutManager.VERTICAL
                        findViewById<RecyclerView>(R.id.listView).layoutManager = layoutManager
                        findViewById<RecyclerView>(R.id.listView).adapter = this.adapter
                        return@runOnUiThread
                    }
                }

                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            }
        }
    }

    fun setupHeader(item: StudentAssessments) {
        val name = findViewById<TextView>(R.id.student_name_label)
        val avatar = findViewById<ImageView>(R.id.avatar_view)
        val gender = findViewById<TextView>(R.id.gender_label)
        val age = findViewById<TextView>(R.id.age_label)
        val medicalLabel = findViewById<TextView>(R.id.medical_label)
        val treatmentLabel = findViewById<TextView>(R.id.treatment_label)

        // The gender label is filled in the callback, which ignores ok, msg and e; an id of zero
        // or less, or one absent from UserUtils.genders, leaves it empty.
        UserUtils.checkGendersPreloadedData(this) { ok, msg, e ->
            if (item.gender > 0) {
                val genderObj = UserUtils.genders.firstOrNull { g -> g.id == item.gender }
                gender.text = genderObj?.name ?: ""
            }
            else {
                gender.text = ""
            }
        }
        // Ages 0 and 1 take the singular string, so 1 gives "1 year" and 5 gives "5 years".
        age.text = item.age.toString() + " " + if (item.age <= 1) resources.getString(R.string.year) else resources.getString(R.string.years)

        // An empty URL uses the blank avatar; a failed load falls back to the same image.
        if (item.avatarUrl.length == 0) {
            avatar.setImageResource(R.drawable.blank_avatar)
        }
        else {
            Picasso.get().load(item.avatarUrl).clearCache()
                    .error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(avatar)
        }

        val medical = "${getString(R.string.attendance_medical)} ${convertBoolIntToString(item.isMedical)}"
        val treatment = "${getString(R.string.attendance_treatment)} ${convertBoolIntToString(item.isTreatment)}"
        medicalLabel.text = medical
        treatmentLabel.text = treatment

        name.text = "${item.firstName} ${item.lastName}"

        // Reads the field rather than item; both are the same object when called from the fetch
        // callback.
        findViewById<TextView>(R.id.sessionTitleLabel).text = this.studentAssessments.activityName
        findViewById<TextView>(R.id.sessionProgramNameLabel).text = "${this.studentAssessments.programName}\n${this.studentAssessments.levelName}"
    }

    fun convertBoolIntToString(value: Int): String {
        // Any nonzero value counts as yes, so 2 gives yes and only 0 gives no.
        return if (value == 0) resources.getString(R.string.no) else resources.getString(R.string.yes)
    }
}
