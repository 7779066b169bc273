/*
 * Shows one student's documents, loaded from the server by the student id in the launching intent,
 * and lets the user open, add, edit or delete them. onCreate binds the adapter to the shared
 * documents list. onResume reloads unless the tablet dialog is showing, and the fetch callback
 * replaces documents and documentCategories on the UI thread. Adding and editing use
 * AddDocumentDialog on tablets and AddDocumentActivity on phones, and both receive the student id
 * and the cached categories. Deletion asks for confirmation, calls the server and rebuilds the
 * list from the student it returns, then invalidatePlaceholder toggles the empty-state layout.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.StudentDetailsAPI
import com.privotra.activeworld_dev.api.StudentDocumentListAPI
import com.privotra.activeworld_dev.dialogs.AddDocumentDialog
import com.privotra.activeworld_dev.models.DocumentCategory
import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class StudentDocumentListActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    companion object {
        val STUDENT = "STUDENT"
        /**
         * Intent key read in onCreate; when the extra is absent, studentId stays at -1.
         */
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
    }

    // region Defining
    lateinit var adapter: StudentDocumentListAdapter
    /**
     * Created lazily, only on tablets, and reused for both adding and editing; it stays null on
     * phones.
     */
    var addDocumentDialog: AddDocumentDialog? = null
    var student: Student? = null
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll, followed
     * by notifyDataSetChanged, rather than being reassigned.
     */
    val documents = arrayListOf<MemberDocument>()
    /**
     * Empty until the first successful profile fetch, so an add started before then passes no
     * categories on.
     */
    val documentCategories = arrayListOf<DocumentCategory>()
    /**
     * Sent unchanged to the profile fetch and to the add and edit screens.
     */
    var studentId: Int = -1
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_document_list)
        ViewUtils.applyEdgeToEdgeInsets(this)

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)
        adapter = StudentDocumentListAdapter(this, documents)
        adapter.deleteEnabled = true
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this

        // Define Status Bar Color
        ViewUtils.setStatusBarColor(this)

        setupActionBar()
    }

    override fun onResume() {
        super.onResume()
        // Skipping the reload while the tablet dialog is showing leaves its contents alone;
        // returning from AddDocumentActivity on a phone resumes this activity and refreshes the
        // list.
        if (addDocumentDialog?.isShowing != true) { loadData() }
        // Redraws the cached list and placeholder immediately, before any fetch result arrives.
        adapter.notifyDataSetChanged()
        invalidatePlaceholder()

        // Define Status Bar Color
        ViewUtils.setStatusBarColor(this)
    }
    // endregion

    // region ActionBarUtils.setupActionBar
    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.student_documents)
        // Places an "Add" button in the btn_right_1 slot of the action bar.
        ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, "Add", 0) {
            addDocumentButtonClicked()
        }
    }
    // endregion

    // region loadData
    fun loadData() {
        // Without a network the method returns before any progress dialog appears, and the cached
        // list stays on screen.
        if (!NetworkUtils.isNetworkAvailable(this, true)) { return }

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentDetailsAPI.fetchStudentProfile(this, studentId) { student, categories, error, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()

                // A non-empty errorMessage takes priority and is shown verbatim; otherwise success
                // needs both a null error and a non-null student, and anything else shows the
                // generic alert.
                if (errorMessage.isEmpty()) {
                    if (error == null && student != null) {
                        // After a successful load on tablets, any existing add or edit dialog is
                        // dismissed.
                        if (Utils.isTablet(this)) {
                            addDocumentDialog?.cancelSafely()
                        }

                        this.student = student

                        findViewById<TextView>(R.id.studentNameLabel).text = student.name

                        // Refresh Categories
                        documentCategories.clear()
                        // Categories are replaced, not merged, so categories removed on the server
                        // disappear from later add and edit screens.
                        documentCategories.addAll(categories)

                        documents.clear()
                        documents.addAll(student.documents)
                        adapter.notifyDataSetChanged()
                        invalidatePlaceholder()
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
            }
        }
    }
    // endregion

    // region invalidatePlaceholder
    fun invalidatePlaceholder() {
        // INVISIBLE hides the placeholder but keeps its layout space, unlike GONE.
        if (documents.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
        }
    }
    // endregion

    // region addDocument
    fun addDocument(firstName: String, lastName: String, age: String, dob: String, genderId: Int,
                      relationId: Int, email: String, emergencyName: String, emergencyPhone: String,
                      isPhotoConsent: Boolean, isMedicalConditions: Boolean, hasTreatmentPlan: Boolean,
                      medicalNote: String, treatmentNote: String, disabilityId: Int, disabilityNote: String,
                      isAdditionalSupport: Boolean, additionalSupportNote: String, isLearningSupport: Boolean,
                      learningSupportNote: String, ndisFunded: Boolean
    ) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) { return }

        // Collects every failed check into one newline-separated message; for example, an empty
        // firstName with genderId 0 gives "First Name field is required.\nGender field is
        // required.".
        var errorMessage = ""
        if (firstName.isEmpty()) { errorMessage += "First Name field is required." }

        // Ids below 1 count as not chosen, so both 0 and -1 fail.
        if (relationId < 1) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Relation field is required."
        }

        if (dob.isEmpty()) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "D.O.B field is required."
        }

        if (genderId < 1) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Gender field is required."
        }

        if (emergencyName.isEmpty()) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Emergency Name field is required."
        }

        if (emergencyPhone.isEmpty()) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Emergency Phone field is required."
        }

        // The note fields are required only when their matching Yes flag is set.
        if (isMedicalConditions && medicalNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Medical Notes is required as Medical Condition is ticked Yes"
        }

        if (isAdditionalSupport && additionalSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Additional Support Notes is required as Additional Support Need is ticked Yes"
        }

        if (isLearningSupport && learningSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) { errorMessage += "\n" }
            errorMessage += "Learning Support Notes is required as Additional Learning Support is ticked Yes"
        }

        if (errorMessage.isNotEmpty()) {
            // All collected problems are shown together in a single alert.
            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
        }
    }
    // endregion

    // region editDocument
    fun editDocument(documentIndex: Int) {
        // An index outside the list is ignored without any message.
        documents.getOrNull(documentIndex)?.let {
            if (Utils.isTablet(this)) {
                // The existing dialog is refreshed before new values are set on it, so earlier
                // input does not carry over.
                if (addDocumentDialog == null) {
                    addDocumentDialog = AddDocumentDialog(this)
                } else {
                    addDocumentDialog!!.refresh()
                }
                // Passing the document puts the dialog into edit mode; addDocumentButtonClicked
                // passes null instead.
                addDocumentDialog!!.setDocument(it)
                addDocumentDialog!!.setStudentId(studentId)
                addDocumentDialog!!.setCategories(documentCategories)
                addDocumentDialog!!.showSafely(this)
            } else {
                Intent(this, AddDocumentActivity::class.java).let { intent ->
                    intent.putExtra(AddDocumentActivity.EXTRA_DOCUMENT, it)
                    intent.putExtra(AddDocumentActivity.EXTRA_STUDENT_ID, studentId)
                    // The categories list is passed whole as an intent extra.
                    intent.putExtra(AddDocumentActivity.EXTRA_DOCUMENT_CATEGORIES, documentCategories)
                    startActivity(intent)
                    // Must follow startActivity to replace the default transition with the
                    // slide-up animation.
                    overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
                }
            }
        }
    }
    // endregion

    // region deleteDocument
    fun deleteDocument(documentIndex: Int) {
        val context = this
        DialogUtils.makeConfirmDialog(context, R.string.confirm_delete_student_document, resources.getString(R.string.confirmation)) { dialog, _ ->
            val document = documents[documentIndex]
            dialog.cancel()

            // This return leaves only the confirm callback, and the confirm dialog has already
            // been closed.
            if (!NetworkUtils.isNetworkAvailable(context, true)) { return@makeConfirmDialog }

            val progressDialog = DialogUtils.showProgressDialogSafely(context, "", "", true, true)
            StudentDocumentListAPI.deleteDocument(context, document) { student, error, errorMessage ->
                runOnUiThread {
                    progressDialog?.cancelSafely()

                    if (errorMessage.isEmpty()) {
                        if (error == null && student != null) {
                            // The list is rebuilt from the student returned by the server instead
                            // of removing the item locally, so it matches server state.
                            documents.clear()
                            documents.addAll(student.documents)
                            adapter.notifyDataSetChanged()
                            invalidatePlaceholder()
                        } else {
                            DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred).showSafely(context)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(context, errorMessage).showSafely(context)
                    }
                }
            }
        }.showSafely(context)
    }
    // endregion

    fun addDocumentButtonClicked() {
        // Mirrors editDocument but sends no document, so the dialog or activity starts empty.
        if (Utils.isTablet(this)) {
            if (addDocumentDialog == null) {
                addDocumentDialog = AddDocumentDialog(this)
            } else {
                addDocumentDialog!!.refresh()
            }
            addDocumentDialog!!.setDocument(null)
            addDocumentDialog!!.setStudentId(studentId)
            addDocumentDialog!!.setCategories(documentCategories)
            addDocumentDialog!!.showSafely(this)
        } else {
            Intent(this, AddDocumentActivity::class.java).let {
                // EXTRA_DOCUMENT is left out here, which is what separates adding from editing.
                it.putExtra(AddDocumentActivity.EXTRA_STUDENT_ID, studentId)
                it.putExtra(AddDocumentActivity.EXTRA_DOCUMENT_CATEGORIES, documentCategories)
                startActivity(it)
                overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
            }
        }
    }

    // region onItemClick
    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        // pos indexes documents directly; a position outside the list does nothing.
        documents.getOrNull(pos)?.let {
            // The stored URL is passed through Utils.processUrl before parsing, and ACTION_VIEW
            // lets the system choose an app to open it.
            val processedUrl = Utils.processUrl(it.url)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(processedUrl)))
        }
    }
    // endregion
}
