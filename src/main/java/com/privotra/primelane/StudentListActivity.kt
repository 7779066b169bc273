/*
 * Shows the customer's students in a list that is reloaded from the server each time the screen
 * resumes, and lets the user add a student, delete one or open one. onCreate reads the intent
 * extras, binds the adapter to the shared students list and builds the action bar. onResume then
 * calls loadData, which replaces the list and the billing details on the UI thread. addStudent
 * checks the form fields before calling the add API, and deleteStudent asks for confirmation
 * first; after success both update the same list and the placeholder.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddStudentDialog
import org.json.JSONObject

class StudentListActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    /**
     * Read once in onCreate; it picks the title, whether rows can be deleted and which screen a
     * tapped row opens.
     */
    var isFromSidebar = false
    lateinit var adapter: StudentListAdapter
    /**
     * The adapter holds this same instance, so it is changed in place (clear, addAll, add,
     * removeAt) and each change is followed by notifyDataSetChanged; assigning a new list would
     * leave the adapter showing the old one.
     */
    var students: ArrayList<Student> = ArrayList()
    /**
     * Stays null until a loadData call succeeds, and is passed on as it is to the details screen.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    var profileJson: JSONObject? = null
    /**
     * Built lazily on tablets the first time Add is pressed, then reused on later presses.
     */
    var addStudentDialog: AddStudentDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_list)

        isFromSidebar = intent.getBooleanExtra(IS_FROM_SIDEBAR, false)
        val profileStr = intent.getStringExtra(PROFILE_JSON) ?: ""
        // A missing or empty extra leaves profileJson null, while a non-empty string that is not
        // valid JSON makes the JSONObject constructor throw.
        if (profileStr.isNotEmpty()) profileJson = JSONObject(profileStr)
        adapter = StudentListAdapter(this, students)
        adapter.setDeleteEnabled(isFromSidebar)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this
        ViewUtils.setStatusBarColor(this)
        setupActionBar()
    }

    override fun onResume() {
        super.onResume()
        loadData()
        // Redraws whatever the list already holds, because loadData only fills it later when its
        // callback runs.
        adapter.notifyDataSetChanged()
        // The placeholder can show here until the fetch returns with students.
        invalidatePlaceholder()
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        val actionBar = if (isFromSidebar)
            ActionBarUtils.setupActionBar(this, R.string.my_children)
        else ActionBarUtils.setupActionBar(this, R.string.select_student)
        ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, "Add", 0) {
            addStudentButtonClicked()
        }
    }

    fun addStudentButtonClicked() {
        // Pre-fills the new student's last name from the profile, and falls back to an empty
        // string when there is no profile.
        val lastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        if (Utils.isTablet(this)) {
            var d = addStudentDialog
            // An existing dialog is refreshed rather than rebuilt. The last name is set again on
            // every press, so a changed profile still applies.
            if (null == d) {
                addStudentDialog = AddStudentDialog(this)
                d = addStudentDialog
            } else d.refresh()
            d!!.defaultLastName = lastName
            d.showSafely(this)
        } else {
            // Phones open a full-screen activity instead of the dialog.
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    fun loadData() {
        // With no network it returns without fetching, and the current list stays as it is.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentListAPI.fetchStudents(this) { students, customerBillingDetails, e, errMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // A server message is checked first, then an exception or a null list. Either case
                // shows an alert and leaves the list unchanged.
                if (errMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errMsg).showSafely(this)
                    return@runOnUiThread
                }
                if (null != e || null == students) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }
                // After a successful reload on a tablet, any open add dialog is closed.
                if (Utils.isTablet(this) && null != addStudentDialog) {
                    addStudentDialog?.cancel()
                }
                // An empty result clears the list, so the placeholder shows.
                this.students.clear()
                this.students.addAll(students)
                adapter.notifyDataSetChanged()
                this.customerBillingDetails = customerBillingDetails
                invalidatePlaceholder()
            }
        }
    }

    fun invalidatePlaceholder() {
        if (students.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the placeholder but keeps its space in the layout.
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = LinearLayout.INVISIBLE
        }
    }

    fun addStudent(
        firstName: String, lastName: String, age: String, dob: String,
        genderId: Int, relationId: Int, email: String, emergencyName: String,
        emergencyPhone: String, isPhotoConsent: Boolean,
        isMedicalConditions: Boolean, hasTreatmentPlan: Boolean,
        medicalNote: String, treatmentNote: String, disabilityId: Int, disabilityNote: String,
        isAdditionalSupport: Boolean, additionalSupportNote: String,
        isLearningSupport: Boolean, learningSupportNote: String, ndisFunded: Boolean
    ) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        // Collects every failed check, one per line, so all missing fields show in one alert. For
        // example, an empty first name and genderId 0 give "First Name field is required.\nGender
        // field is required.".
        var msg = ""

        if (firstName.isEmpty()) {
            msg += "First Name field is required."
        }

        // An ID below 1 counts as nothing selected.
        if (relationId < 1) {
            if (msg.isNotEmpty()) msg += "\n"
            msg += "Relation field is required."
        }

        if (dob.isEmpty()) {
            if (msg.isNotEmpty()) msg += "\n"
            msg += "D.O.B field is required."
        }

        if (genderId < 1) {
            if (msg.isNotEmpty()) msg += "\n"
            msg += "Gender field is required."
        }

        if (emergencyName.isEmpty()) {
            if (msg.isNotEmpty()) msg += "\n"
            msg += "Emergency Name field is required."
        }

        if (emergencyPhone.isEmpty()) {
            if (msg.isNotEmpty()) msg += "\n"
            msg += "Emergency Phone field is required."
        }

        // The three notes are required only when their matching flag is true.
        if (isMedicalConditions) {
            if (medicalNote.isEmpty()) {
                if (msg.isNotEmpty()) msg += "\n"
                msg += "Medical Notes is required as Medical Condition is ticked Yes"
            }
        }

        if (isAdditionalSupport) {
            if (additionalSupportNote.isEmpty()) {
                if (msg.isNotEmpty()) msg += "\n"
                msg += "Additional Support Notes is required as Additional Support Need is ticked Yes"
            }
        }

        if (isLearningSupport) {
            if (learningSupportNote.isEmpty()) {
                if (msg.isNotEmpty()) msg += "\n"
                msg += "Learning Support Notes is required as Additional Learning Support is ticked Yes"
            }
        }

        // Any message stops the request before the progress dialog appears.
        if (msg.isNotEmpty()) {
            DialogUtils.makeAlertDialog(this, msg).showSafely(this)
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // Only medicalNote and treatmentNote are trimmed. The argument order differs from this
        // method's own parameters: email comes before dob, and hasTreatmentPlan comes before
        // isMedicalConditions.
        StudentListAPI.addStudentToCustomer(
            this, firstName, lastName, email, dob, age, genderId, relationId, emergencyName,
            emergencyPhone, isPhotoConsent, hasTreatmentPlan,
            isMedicalConditions, medicalNote.trim(), treatmentNote.trim(), disabilityId,
            disabilityNote, isAdditionalSupport, additionalSupportNote,
            isLearningSupport, learningSupportNote, ndisFunded
        ) { student, e, errMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                if (errMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errMsg).showSafely(this)
                    return@runOnUiThread
                }
                if (null != e || null == student) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }
                if (Utils.isTablet(this) && null != addStudentDialog) {
                    addStudentDialog?.cancel()
                }
                DialogUtils.showDoneToast(this, 0)
                // The returned student is added to the end of the local list without fetching the
                // list again.
                students.add(student)
                adapter.notifyDataSetChanged()
                invalidatePlaceholder()
            }
        }
    }

    fun deleteStudent(studentIndex: Int) {
        DialogUtils.makeConfirmDialog(this, R.string.confirm_delete_student, "")
        { d, _ ->
            val student = students[studentIndex]
            d.cancel()
            if (!NetworkUtils.isNetworkAvailable(this, true)) return@makeConfirmDialog
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            StudentListAPI.deleteStudent(this, student) { e, errMsg ->
                runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (errMsg.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errMsg).showSafely(this)
                        return@runOnUiThread
                    }
                    if (null != e) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                        return@runOnUiThread
                    }
                    // After the server confirms, the entry at the same index is removed locally.
                    students.removeAt(studentIndex)
                    adapter.notifyDataSetChanged()
                    invalidatePlaceholder()
                }
            }
        }.showSafely(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // pos indexes students directly, because the adapter shows this same list in the same
        // order.
        val student = students[pos]
        val intent: Intent
        // From the sidebar, a tap opens the details screen with the billing details. Otherwise it
        // opens the booking screen for the chosen student.
        if (isFromSidebar) {
            intent = Intent(this, StudentDetailsActivity::class.java)
            intent.putExtra(EXTRA_CUSTOMER_BILLING, customerBillingDetails)
            intent.putExtra(IS_FROM_SIDEBAR, isFromSidebar)
            intent.putExtra(StudentDetailsActivity.IS_FROM_LIST, true)
            intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student)
        } else {
            intent = Intent(this, BookingProgramActivity::class.java)
            // This branch runs only when isFromSidebar is false, yet it always passes true to the
            // booking screen.
            intent.putExtra(IS_FROM_SIDEBAR, true)
            intent.putExtra(BookingProgramActivity.EXTRA_STUDENT, student)
        }
        startActivity(intent)
    }

    /**
     * Keys for the intent extras. Callers use IS_FROM_SIDEBAR and PROFILE_JSON to supply the
     * values that onCreate reads.
     */
    companion object {
        val IS_FROM_SIDEBAR = "IS_FROM_SIDEBAR"
        val PROFILE_JSON = "PROFILE_JSON"
        val STUDENT = "STUDENT"
        val EXTRA_CUSTOMER_BILLING = "EXTRA_CUSTOMER_BILLING"
    }
}
