/*
 * Shows one student's documents in a list and lets the user add, edit, open or delete them.
 * `loadData` fetches the student and the document categories and refills two shared lists in
 * place. The adapter reads `documents` directly, and `documentCategories` is handed to the
 * add/edit screen. Adding and editing use a reused `AddDocumentDialog` on tablets and
 * `AddDocumentActivity` on other devices. `onResume` reloads each time the screen returns unless
 * that dialog is showing, and a confirmed delete replaces the list with the documents the server
 * sends back.
 */
package com.privotra.primelane

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.StudentDetailsAPI
import com.privotra.primelane.api.StudentDocumentListAPI
import com.privotra.primelane.models.DocumentCategory
import com.privotra.primelane.models.MemberDocument
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddDocumentDialog

class StudentDocumentListActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    companion object {
        /**
         * Intent extra key read in `onCreate`; without it `studentId` stays -1.
         */
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"

        val STUDENT = "STUDENT"
    }

    /**
     * Created in `onCreate` over the same `documents` instance, so later in-place changes show up
     * after `notifyDataSetChanged`.
     */
    lateinit var adapter: StudentDocumentListAdapter
    /**
     * Only the tablet path creates this dialog. It is built on first use and then refreshed and
     * reused, so at most one instance exists per activity.
     */
    var addDocumentDialog: AddDocumentDialog? = null
    /**
     * Set only by a successful `loadData`.
     */
    var student: Student? = null

    /**
     * Always changed with clear/addAll and never reassigned, because the adapter keeps a reference
     * to this exact list.
     */
    val documents = ArrayList<MemberDocument>()
    /**
     * Refilled on each successful load and passed to the add/edit dialog or activity so it can
     * offer the same categories.
     */
    val documentCategories = ArrayList<DocumentCategory>()

    /**
     * Stays -1 when the intent carries no id; the value is passed unchanged to the API and the
     * add/edit screens.
     */
    var studentId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_document_list)

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)

        // Binding to the field rather than a copy is what lets `loadData` and `deleteDocument`
        // update the list without a new adapter.
        adapter = StudentDocumentListAdapter(this, documents)
        adapter.setDeleteEnabled(true)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this

        ViewUtils.setStatusBarColor(this)
        setupActionBar()
    }

    /**
     * There is no separate first load in `onCreate`; the first `onResume` performs it. The load
     * also runs after returning from `AddDocumentActivity` or a document viewer.
     */
    override fun onResume() {
        super.onResume()
        // Skip reloading while the add/edit dialog is still open
        if (addDocumentDialog == null || !(addDocumentDialog as AddDocumentDialog).isShowing) {
            loadData()
        }
        // Redraws the current contents straight away, before any network result arrives.
        adapter.notifyDataSetChanged()
        invalidatePlaceholder()
        ViewUtils.setStatusBarColor(this)
    }

    /**
     * Sets the title and a right-hand "Add" button whose tap leads to `addDocumentButtonClicked`.
     */
    fun setupActionBar() {
        this.let {
            val actionBar = ActionBarUtils.setupActionBar(it, R.string.student_documents)
            ActionBarUtils.setupActionBarButton(
                this@StudentDocumentListActivity,
                actionBar,
                R.id.btn_right_1,
                "Add",
                0
            ) {
                addDocumentButtonClicked()
            }
        }
    }

    fun loadData() {
        // Returns before any progress dialog is shown, so there is nothing to cancel on this path.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentDetailsAPI.fetchStudentProfile(
            this,
            studentId
        ) { student, categories, exception, message ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // A non-empty server message wins over every other outcome; the generic error is
                // shown only when there is no message and either an exception or no student.
                if (message.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, message)
                        .showSafely(this)
                } else if (exception != null || student == null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    )
                        .showSafely(this)
                } else {
                    // On tablets, a successful reload cancels the add/edit dialog if one was ever
                    // created.
                    if (Utils.isTablet(this) && addDocumentDialog != null) {
                        addDocumentDialog!!.cancel()
                    }

                    this.student = student
                    findViewById<TextView>(R.id.studentNameLabel).text = student.name

                    // Categories and documents are both replaced in full rather than merged, so
                    // items removed on the server disappear here too.
                    documentCategories.clear()
                    documentCategories.addAll(categories)

                    documents.clear()
                    // The cast repeats the null check made in the branch above.
                    documents.addAll((student as Student).documents)
                    adapter.notifyDataSetChanged()
                    invalidatePlaceholder()
                }
            }
        }
    }

    /**
     * `INVISIBLE` keeps the placeholder's layout space, whereas `GONE` would collapse it.
     */
    fun invalidatePlaceholder() {
        if (documents.isEmpty())
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
    }

    /**
     * Checks the required fields and joins every failure into one alert. The order of the checks
     * sets the order of the lines. For example, an empty first name plus `genderId` 0 gives "First
     * Name field is required." then a newline, then "Gender field is required.".
     */
    fun addDocument(
        firstName: String,
        lastName: String,
        age: String,
        dob: String,
        genderId: Int,
        relationId: Int,
        email: String,
        emergencyName: String,
        emergencyPhone: String,
        isPhotoConsent: Boolean,
        isMedicalConditions: Boolean,
        hasTreatmentPlan: Boolean,
        medicalNote: String,
        treatmentNote: String,
        disabilityId: Int,
        disabilityNote: String,
        isAdditionalSupport: Boolean,
        additionalSupportNote: String,
        isLearningSupport: Boolean,
        learningSupportNote: String,
        ndisFunded: Boolean
    ) {
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        // Each later check adds a newline only when an earlier message exists, so the text never
        // starts with a blank line.
        var errorMessage = ""
        if (firstName.isEmpty()) {
            errorMessage = "First Name field is required."
        }
        // Ids below 1, such as 0 or -1, count as "not chosen"; the same rule applies to
        // `genderId`.
        if (relationId < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Relation field is required."
        }
        if (dob.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "D.O.B field is required."
        }
        if (genderId < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Gender field is required."
        }
        if (emergencyName.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Emergency Name field is required."
        }
        if (emergencyPhone.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Emergency Phone field is required."
        }
        // The three note fields are required only when their matching flag is true, so an empty
        // note with the flag false passes.
        if (isMedicalConditions && medicalNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Medical Notes is required as Medical Condition is ticked Yes"
        }
        if (isAdditionalSupport && additionalSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Additional Support Notes is required as Additional Support Need is ticked Yes"
        }
        if (isLearningSupport && learningSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Learning Support Notes is required as Additional Learning Support is ticked Yes"
        }
        if (errorMessage.isNotEmpty()) {
            DialogUtils.makeAlertDialog(this, errorMessage)
                .showSafely(this)
        }
    }


    /**
     * An index outside the list does nothing, because of `getOrNull`.
     */
    fun editDocument(index: Int) {
        val document = documents.getOrNull(index) ?: return
        if (Utils.isTablet(this)) {
            if (addDocumentDialog == null) {
                addDocumentDialog = AddDocumentDialog(this)
            } else {
                // A reused dialog is refreshed before the new document, student id and categories
                // are set on it.
                addDocumentDialog!!.refresh()
            }
            addDocumentDialog!!.apply {
                setDocument(document)
                setStudentId(studentId)
                setCategories(documentCategories)
            }.showSafely(this)
        } else {
            // The document travels as an intent extra, and the new activity gets the same student
            // id and category list as the dialog would.
            val intent = Intent(this, AddDocumentActivity::class.java)
            intent.putExtra(AddDocumentActivity.EXTRA_DOCUMENT, document)
            intent.putExtra(AddDocumentActivity.EXTRA_STUDENT_ID, studentId)
            intent.putExtra(AddDocumentActivity.EXTRA_DOCUMENT_CATEGORIES, documentCategories)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * The document is looked up by `index` when the user confirms, not when the dialog is built.
     */
    fun deleteDocument(index: Int) {
        DialogUtils.makeConfirmDialog(
            this,
            R.string.confirm_delete_student_document,
            resources.getString(R.string.confirmation),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val document = documents[index]
                    // The confirmation dialog closes before the network check, so it is gone even
                    // when the delete does not go ahead.
                    dialog!!.cancel()
                    if (!NetworkUtils.isNetworkAvailable(
                            this@StudentDocumentListActivity,
                            true
                        )
                    )
                        return

                    val progressDialog =
                        DialogUtils.showProgressDialogSafely(this@StudentDocumentListActivity, "", "", true, true)
                    StudentDocumentListAPI.deleteDocument(
                        this@StudentDocumentListActivity,
                        document
                    ) { student, exception, message ->
                        runOnUiThread {
                            progressDialog?.cancelSafely()
                            if (message.isNotEmpty()) {
                                DialogUtils.makeAlertDialog(this@StudentDocumentListActivity, message)
                                    .showSafely(this@StudentDocumentListActivity)
                            } else if (exception != null || student == null) {
                                DialogUtils.makeAlertDialog(
                                    this@StudentDocumentListActivity,
                                    R.string.alert_error_occurred
                                )
                                    .showSafely(this@StudentDocumentListActivity)
                            } else {
                                // On success the list is rebuilt from the student the server
                                // returns, not by removing the single item locally.
                                documents.clear()
                                documents.addAll(student.documents)
                                adapter.notifyDataSetChanged()
                                invalidatePlaceholder()
                            }
                        }
                    }
                }
            }
        )
            .showSafely(this)
    }

    /**
     * Follows the same tablet/non-tablet split as `editDocument`, but with no document: the dialog
     * gets `setDocument(null)` and the intent has no `EXTRA_DOCUMENT`.
     */
    fun addDocumentButtonClicked() {
        if (Utils.isTablet(this)) {
            if (addDocumentDialog == null) {
                addDocumentDialog = AddDocumentDialog(this)
            } else {
                addDocumentDialog!!.refresh()
            }
            addDocumentDialog!!.apply {
                setDocument(null)
                setStudentId(studentId)
                setCategories(documentCategories)
            }.showSafely(this)
        } else {
            val intent = Intent(this, AddDocumentActivity::class.java)
            intent.putExtra(AddDocumentActivity.EXTRA_STUDENT_ID, studentId)
            intent.putExtra(AddDocumentActivity.EXTRA_DOCUMENT_CATEGORIES, documentCategories)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * Opens the tapped document's URL in whatever app handles `ACTION_VIEW`, after passing it
     * through `Utils.processUrl`. A position with no document does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val document = documents.getOrNull(position) ?: return
        val url = Utils.processUrl(document.url)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }
}
