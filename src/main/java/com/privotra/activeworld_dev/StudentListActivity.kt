/*
 * Shows the customer's students in a list and lets the user add, delete or pick one. On every
 * resume the list is fetched again through StudentListAPI. The mode read from the intent sets the
 * action bar title, decides whether the adapter allows deletion, and decides where a tapped row
 * leads: booking, back to the workout screen with the chosen index, or the details screen. The
 * students list is shared by the adapter, the placeholder check and every API callback. Each
 * callback runs on the UI thread, dismisses its progress dialog, then either updates the list and
 * placeholder or shows an alert.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.primelane.R

import org.json.JSONObject

/**
 * Acts as its own item-click listener, so onCreate can register this activity directly on the list
 * view.
 */
class StudentListActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * The adapter is given this same instance in onCreate, and every update here changes it in
     * place (clear, addAll, add, removeAt) so the adapter and placeholder see the same contents.
     */
    var students: ArrayList<Student> = ArrayList<Student>()
    /**
     * Created in onCreate; onResume and every callback depend on it being set first.
     */
    lateinit var adapter: StudentListAdapter
    /**
     * Replaced by each successful fetch, even with null, and passed unchanged to the details
     * screen; it stays null until a fetch succeeds.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    /**
     * Created only on tablets, on the first Add tap, then reused. A successful fetch or add
     * cancels it.
     */
    var addStudentDialog: AddStudentDialog? = null
    /**
     * Holds one of the MODE_ constants from the intent; a value other than 1 or 2 takes the
     * my-children title and the details-screen path, and deletion stays enabled only for 0.
     */
    var mode: Int = 0
    /**
     * Null when the intent carried no profile string; only used to prefill the new student's last
     * name.
     */
    var profileJson: JSONObject? = null

    /**
     * EXTRA_MODE and STUDENT-style keys are intent extra names; EXTRA_MODE is also forwarded to
     * the next screen so it keeps the same mode.
     */
    companion object {
        val EXTRA_MODE: String = "EXTRA_MODE"
        val STUDENT: String = "STUDENT"
        val PROFILE_JSON: String = "PROFILE_JSON"
        val EXTRA_CUSTOMER_BILLING: String = "EXTRA_CUSTOMER_BILLING"
        val IS_FROM_SIDEBAR = "IS_FROM_SIDEBAR"

        val MODE_NORMAL = 0
        val MODE_BOOKING = 1
        val MODE_WORKOUT = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_list)
        val activity: Activity = this
        ViewUtils.applyEdgeToEdgeInsets(activity)

        // Recuperar mode y profileJson del intent
        mode = intent.getIntExtra(EXTRA_MODE, MODE_NORMAL)
        // A missing extra becomes an empty string and leaves profileJson null; a non-empty but
        // malformed string makes the JSONObject constructor throw JSONException.
        val profileJsonString = intent.getStringExtra(PROFILE_JSON) ?: ""
        if (profileJsonString.isNotEmpty()) {
            profileJson = JSONObject(profileJsonString)
        }

        adapter = StudentListAdapter(this@StudentListActivity, students)
        // Deleting is offered only in normal mode, not while choosing a student for booking or a
        // workout.
        adapter.deleteEnabled = mode == MODE_NORMAL
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this@StudentListActivity

        ViewUtils.setStatusBarColor(activity)
        setupActionBar()
    }

    override fun onResume() {
        super.onResume()

        // The list is refetched on each resume so a student added through AddStudentActivity on
        // phones appears on return. The two lines after it reflect the current contents until the
        // fetch finishes.
        loadData()
        adapter.notifyDataSetChanged()
        invalidatePlaceholder()
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        // Booking and workout modes share the select-student title; only normal mode shows
        // my-children.
        val actionBar = if (mode == MODE_BOOKING) {
            ActionBarUtils.setupActionBar(this, R.string.select_student)
        } else if (mode == MODE_WORKOUT) {
            ActionBarUtils.setupActionBar(this, R.string.select_student)
        } else {
            ActionBarUtils.setupActionBar(this, R.string.my_children)
        }

        // Adds the right-hand Add button that runs addStudentButtonClicked.
        ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, "Add", 0) { addStudentButtonClicked() }
    }

    fun addStudentButtonClicked() {
        // Stays empty when there is no profile or no last name in it.
        var lastName = ""

        // Obtener apellido de la información del cliente desde el JSON del perfil
        profileJson?.let { profile ->
            lastName = profile.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        }

        val isTablet = Utils.isTablet(this)
        // Tablets show the form as a dialog over this list; phones open a separate activity, whose
        // result is seen through the refetch in onResume.
        if (isTablet) {
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                // An existing dialog is refreshed rather than recreated, then given the latest
                // last name before showing.
                addStudentDialog!!.refresh()
            }

            addStudentDialog!!.setDefaultLastName(lastName)
            (addStudentDialog as AddStudentDialog).showSafely(this)
        } else {
            val addStudentIntent = Intent(this, AddStudentActivity::class.java)
            addStudentIntent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(addStudentIntent)
            overridePendingTransition(
                R.anim.slide_up_in_animation,
                R.anim.slide_up_out_animation
            )
        }
    }

    fun loadData() {
        // Without a network the method does nothing, so the list keeps its previous contents.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val progressDialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(
            this@StudentListActivity, "", "", true, true
        )

        StudentListAPI.fetchStudents(this@StudentListActivity) { result, customerBilling, e, failureMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty failureMsg is shown as given; otherwise an exception or a null
                // result both give the generic error alert.
                if (failureMsg.isEmpty()) {
                    if (e == null && result != null) {
                        // After a successful refresh the tablet add dialog is closed if one is
                        // open; on phones there is no dialog to close.
                        if (Utils.isTablet(this)) {
                            addStudentDialog?.cancelSafely()
                        }

                        // An empty result clears the list, so the placeholder shows.
                        students.clear()
                        students.addAll(result)
                        adapter.notifyDataSetChanged()
                        // Kept for onItemClick, which passes it to the details screen.
                        customerBillingDetails = customerBilling
                        invalidatePlaceholder()
                    } else {
                        DialogUtils.makeAlertDialog(
                            this@StudentListActivity, R.string.alert_error_occurred
                        ).showSafely(this@StudentListActivity)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this@StudentListActivity, failureMsg)
                        .showSafely(this@StudentListActivity)
                }
            }
        }
    }

    fun invalidatePlaceholder() {
        if (students.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE hides the placeholder but keeps its layout space, unlike GONE.
            findViewById<LinearLayout>(R.id.placeholderLayout).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Checks the form values locally first, and only when every check passes sends them to the
     * server. On success the returned student is appended to the list without a refetch.
     */
    fun addStudent(
        firstName: String, lastName: String,
        age: String, dob: String, genderId: Int, relationId: Int,
        email: String, mobile: String, emergencyName: String, emergencyPhone: String,
        isPhotoConsent: Boolean, isMedicalConditions: Boolean,
        hasTreatmentPlan: Boolean, medicalNote: String, treatmentNote: String,
        disabilityId: Int, disabilityNote: String,
        isAdditionalSupport: Boolean,
        additionalSupportNote: String,
        isLearningSupport: Boolean,
        learningSupportNote: String, ndisFunded: Boolean,
    ) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        // Each failed check adds its own message, with a newline before every message after the
        // first. For example, an empty first name with genderId 0 gives "First Name field is
        // required.\nGender field is required.".
        val message = run {
            // Evaluates to the first-name error or an empty string, which seeds the other checks.
            var finalMsg = Unit.run {
                var errorMsg = ""
                if (firstName.isEmpty()) {
                    errorMsg = "First Name field is required."
                }
                errorMsg
            }
            // Relation and gender ids below 1 count as not chosen, so 0 and negatives fail.
            if (relationId < 1) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Relation field is required."
            }

            if (dob.isEmpty()) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "D.O.B field is required."
            }

            if (genderId < 1) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Gender field is required."
            }

            if (emergencyName.isEmpty()) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Emergency Name field is required."
            }

            if (emergencyPhone.isEmpty()) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Emergency Phone field is required."
            }

            // Each note is required only when its matching flag is ticked; with the flag off an
            // empty note passes.
            if (isMedicalConditions && medicalNote.isEmpty()) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Medical Notes is required as Medical Condition is ticked Yes"
            }

            if (isAdditionalSupport && additionalSupportNote.isEmpty()) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Additional Support Notes is required as Additional Support Need is ticked Yes"
            }

            if (isLearningSupport && learningSupportNote.isEmpty()) {
                finalMsg += (if (finalMsg.isEmpty()) "" else "\n") + "Learning Support Notes is required as Additional Learning Support is ticked Yes"
            }

            finalMsg
        }
        // An empty message means all checks passed; otherwise the joined messages are shown in one
        // alert and nothing is sent.
        if (message.isEmpty()) {
            val progressDialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(
                this@StudentListActivity, "", "", true, true
            )

            StudentListAPI.addStudentToCustomer(
                this@StudentListActivity, firstName, lastName, email,
                mobile, dob, age, genderId, relationId,
                emergencyName, emergencyPhone,
                isPhotoConsent, isMedicalConditions,
                hasTreatmentPlan, medicalNote.trim(),
                treatmentNote.trim(),
                disabilityId, disabilityNote,
                isAdditionalSupport, additionalSupportNote,
                isLearningSupport, learningSupportNote, ndisFunded
            ) { success, e, failureMsg ->
                runOnUiThread {
                    progressDialog?.cancelSafely()

                    if (failureMsg.isEmpty()) {
                        if (e == null && success != null) {
                            if (Utils.isTablet(this@StudentListActivity)) {
                                addStudentDialog?.cancelSafely()
                            }

                            DialogUtils.showDoneToast(this@StudentListActivity, 0)

                            // The student returned by the server is appended at the end, so it
                            // appears last until the next full fetch.
                            students.add(success)
                            adapter.notifyDataSetChanged()
                            invalidatePlaceholder()
                        } else {
                            DialogUtils.makeAlertDialog(
                                this@StudentListActivity, R.string.alert_error_occurred
                            ).showSafely(this@StudentListActivity)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this@StudentListActivity, failureMsg)
                            .showSafely(this@StudentListActivity)
                    }
                }
            }
        } else {
            DialogUtils.makeAlertDialog(this@StudentListActivity, message)
                .showSafely(this@StudentListActivity)
        }
    }

    /**
     * Nothing is deleted until the user confirms. The listener captures the row index, not the
     * student.
     */
    fun deleteStudent(studentIndex: Int) {
        val listener = DialogInterface.OnClickListener { d: DialogInterface, w: Int ->
            val student = students[studentIndex]
            d.cancel()

            if (!NetworkUtils.isNetworkAvailable(this, true)) return@OnClickListener

            val progressDialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(
                this@StudentListActivity, "", "", true, true
            )

            StudentListAPI.deleteStudent(this@StudentListActivity, student) { e, failureMsg ->
                runOnUiThread {
                    progressDialog?.cancelSafely()

                    if (failureMsg.isEmpty()) {
                        if (e == null) {
                            // The bounds check skips removal when the list has shrunk below the
                            // captured index while the request ran.
                            if (studentIndex < students.size) students.removeAt(studentIndex)

                            adapter.notifyDataSetChanged()
                            invalidatePlaceholder()
                        } else {
                            DialogUtils.makeAlertDialog(
                                this@StudentListActivity, R.string.alert_error_occurred
                            ).showSafely(this@StudentListActivity)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this@StudentListActivity, failureMsg)
                            .showSafely(this@StudentListActivity)
                    }
                }
            }
        }
        DialogUtils.makeConfirmDialog(
            this@StudentListActivity, R.string.confirm_delete_student, "", listener
        ).showSafely(this@StudentListActivity)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes straight into students because the adapter was built on this same list.
        val student = students[position]

        if (mode == MODE_BOOKING) {
            val nextIntent = Intent(this@StudentListActivity, BookingProgramActivity::class.java)
            nextIntent.putExtra(EXTRA_MODE, MODE_BOOKING)
            nextIntent.putExtra(BookingProgramActivity.EXTRA_STUDENT, student)

            startActivity(nextIntent)
        } else if (mode == MODE_WORKOUT) {
            // The workout screen gets the whole list through a static field, plus the tapped index
            // in the result intent.
            WorkoutHomeActivity2.staticStudents = students
            val data = Intent()
            data.putExtra(WorkoutHomeActivity2.EXTRA_STUDENT_INDEX, position)

            // RESULT_OK together with EXTRA_STUDENT_INDEX is what the caller reads; finish() then
            // returns to it.
            setResult(RESULT_OK, data)
            finishActivity(WorkoutHomeActivity2.REQUEST_STUDENT_INDEX)
            finish()
        } else {
            val nextIntent =
                Intent(this@StudentListActivity, StudentDetailsActivity::class.java)
            // The billing details may be null if no fetch has succeeded yet.
            nextIntent.putExtra(EXTRA_CUSTOMER_BILLING, customerBillingDetails)
            nextIntent.putExtra(EXTRA_MODE, mode)
            nextIntent.putExtra(StudentDetailsActivity.IS_FROM_LIST, true)
            nextIntent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student)
            startActivity(nextIntent)
        }
    }
}
