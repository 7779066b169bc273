/*
 * Shows a student's pre-exercise questionnaire with two agreement checkboxes, sends the answers
 * and an optional attached file to the server, and manages the student's uploaded health
 * documents. When the view is ready, lists and listeners are wired and then loadData fetches the
 * question set and documents into the shared questionSet and documents fields, which the list
 * adapters and checkboxes read. The save button is enabled only while both agreements are checked.
 * After a successful save, the isFromStudentProfile flag decides whether the screen reloads itself
 * or leaves for the membership-confirmed or dashboard screen. Every server call shows a progress
 * dialog and handles its result on the UI thread.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.MembershipConfirmedActivity
import com.privotra.activeworld_dev.api.PreExerciseQuestionsAPI
import com.privotra.activeworld_dev.dialogs.PreExerciseQuestionsDialog
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.PreExerciseQuestionSet
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.fitTotalContentHeight
import com.privotra.activeworld_dev.utils.getFileName
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

/**
 * A simple [Fragment] subclass.
 * Use the [PreExerciseQuestionsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PreExerciseQuestionsFragment : Fragment() {

    /**
     * Read from the arguments in onCreate; loadData does nothing while this is null.
     */
    var student: Student? = null
    var centre: Centre? = null
    /**
     * Not read or written anywhere in this class.
     */
    var containerDialog: PreExerciseQuestionsDialog? = null
    /**
     * Like centre, paymentOption and promotionCode, this is only passed on as an extra to
     * MembershipConfirmedActivity.
     */
    var membershipPackage: MembershipPackage? = null
    /**
     * Content Uri picked in onActivityResult and sent with the next save; null means no file is
     * attached.
     */
    var documentUri: Uri? = null
    private var columnCount = 1
    /**
     * Model shared with the question list adapter and both checkboxes; loadData refreshes it in
     * place through copy instead of replacing the instance.
     */
    var questionSet = PreExerciseQuestionSet()
    /**
     * Decides where a successful save navigates when not opened from the student profile:
     * membership confirmation if true, dashboard otherwise.
     */
    var isBuyMembership = false

    /**
     * Backing list handed to the document list adapter; it is cleared and refilled in place so the
     * adapter sees the new items.
     */
    val documents = ArrayList<MemberDocument>()
    /**
     * True by default; true keeps the user on this screen after saving and allows the upload and
     * document sections, false hides them and navigates away after saving.
     */
    var isFromStudentProfile = true
    /**
     * Reads and writes isFromStudentProfile; from Java its getter and setter are both named
     * fromStudentProfileAlias.
     */
    var fromStudentProfile: Boolean @JvmName("fromStudentProfileAlias") get() = isFromStudentProfile; @JvmName("fromStudentProfileAlias") set(value) { isFromStudentProfile = value }
    var paymentOption: String = ""
    var promotionCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            student = it.getSerializable(EXTRA_STUDENT) as? Student
            // getInt returns 0 when the key is absent; newInstance always stores a value, which
            // defaults to 1.
            columnCount = it.getInt(EXTRA_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pre_exercise_questions, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            requireView().findViewById<WrapContentListView>(R.id.questionListView).run {
                // The adapter is built over questionSet.questions, so the rows show whatever that
                // list holds when notifyDataSetChanged is called in loadData.
                adapter = ArrayAdapter(it, R.layout.pre_exercise_questions_item_view, questionSet.questions)
            }

            requireView().findViewById<WrapContentListView>(R.id.documentListView).run {
                adapter = HealthCertificateListAdapter(it, this@PreExerciseQuestionsFragment, documents)
            }

            requireView().findViewById<WrapContentListView>(R.id.questionListView).run {
                setOnItemClickListener { _, view, position, _ ->
                    questionSet.questions[position].isChecked = !questionSet.questions[position].isChecked
                    // Toggles the model first and then mirrors it on the row, so a second tap on
                    // the same row undoes the first.
                    view.isSelected = questionSet.questions[position].isChecked
                }
            }

            requireView().findViewById<WrapContentListView>(R.id.documentListView).run {
                setOnItemClickListener { _, _, position, _ ->
                    documents.getOrNull(position)?.let { document ->
                        val url = Utils.processUrl(document.url)
                        // Opens the document with whichever app handles ACTION_VIEW for the
                        // processed URL.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }

            requireView().findViewById<CheckBox>(R.id.termAgreementCheckBox1).run {
                // Because this listener is set before loadData runs, the isChecked assignments in
                // loadData also call it, which writes the value back to the model and updates the
                // save button.
                setOnCheckedChangeListener { _, isChecked ->
                    questionSet.agreementQuestion1.isChecked = isChecked
                    invalidateSaveButton()
                }
            }

            requireView().findViewById<CheckBox>(R.id.termAgreementCheckBox2).run {
                setOnCheckedChangeListener { _, isChecked ->
                    questionSet.agreementQuestion2.isChecked = isChecked
                    invalidateSaveButton()
                }
            }

            requireView().findViewById<RoundThemeButton>(R.id.saveButton).setOnClickListener {
                saveButtonClicked()
            }

            requireView().findViewById<TextView>(R.id.chooseFileButton).run {
                setOnClickListener {
                    chooseFileButtonClicked()
                }
            }

            requireView().findViewById<LinearLayout>(R.id.uploadHealthCertificateView).run {
                // The upload section, document label and document list start out hidden; loadData
                // and invalidateDocumentListView later decide whether to show them.
                setHidden(this, true)
            }

            requireView().findViewById<TextView>(R.id.documentListSectionLabel).run {
                setHidden(this, true)
            }

            requireView().findViewById<WrapContentListView>(R.id.documentListView).run {
                setHidden(this, true)
            }

            // Runs last so every view and listener above exists before the fetched data is
            // applied.
            loadData()
        }

    }

    /**
     * Fetches the student's question set and documents and applies them to the views; called on
     * creation and again after each save made from the student profile.
     */
    fun loadData() {
        activity?.let { context ->
            student?.let { student ->
                val dialog = DialogUtils.showProgressDialogSafely(context, "", "",
                        indeterminate = true,
                        cancelable = true)

                PreExerciseQuestionsAPI.fetchQuestionData(context, student.id) { questionSet, documents, exception, error ->
                    context.runOnUiThread {
                        dialog?.cancelSafely()
                        // The fragment's view may already be gone when the response arrives, and
                        // requireView would then throw, so the result is dropped.
                        if (view == null) return@runOnUiThread
                        // A non-empty error string is shown as-is; with an empty error, a non-null
                        // exception gets the generic alert and otherwise the data is applied.
                        if (error.isEmpty()) {
                            if (exception != null) {
                                requireView().findViewById<WrapContentListView>(R.id.questionListView)?.run {
                                    fitTotalContentHeight()
                                }
                                DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred).showSafely(context)
                            } else {
                                // Successful
                                this.questionSet.copy(questionSet)

                                requireView().findViewById<WrapContentListView>(R.id.questionListView)?.run {
                                    (adapter as? ArrayAdapter<*>)?.run {
                                        notifyDataSetChanged()
                                    }
                                }

                                // Copies each question's stored answer into the list's checked
                                // state by index, so the rows match the fetched model.
                                for (i in 0 until this.questionSet.questions.size) {
                                    requireView().findViewById<WrapContentListView>(R.id.questionListView)?.run {
                                        setItemChecked(i, this@PreExerciseQuestionsFragment.questionSet.questions[i].isChecked)
                                    }
                                }

                                requireView().findViewById<CheckBox>(R.id.termAgreementCheckBox1)?.run {
                                    isChecked = this@PreExerciseQuestionsFragment.questionSet.agreementQuestion1.isChecked
                                }

                                requireView().findViewById<CheckBox>(R.id.termAgreementCheckBox2)?.run {
                                    isChecked = this@PreExerciseQuestionsFragment.questionSet.agreementQuestion2.isChecked
                                }

                                this.documents.clear()
                                this.documents.addAll(documents)
                                requireView().findViewById<WrapContentListView>(R.id.documentListView)?.run {
                                    (adapter as? ArrayAdapter<*>)?.run {
                                        notifyDataSetChanged()
                                    }
                                }

                                // Runs after documents is refilled, because the section's
                                // visibility depends on whether the list is empty.
                                invalidateDocumentListView()
                                invalidateSaveButton()

                                if (isFromStudentProfile) {
                                    // The upload section appears only for a question set that
                                    // already has a positive id; for example an id of 0 keeps it
                                    // hidden.
                                    if (this.questionSet.id > 0) {
                                        requireView().findViewById<LinearLayout>(R.id.uploadHealthCertificateView)?.run {
                                            setHidden(this, false)
                                        }
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.uploadHealthCertificateView)?.run {
                                            setHidden(this, true)
                                        }
                                    }
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.uploadHealthCertificateView)?.run {
                                        setHidden(this, true)
                                    }
                                    requireView().findViewById<TextView>(R.id.documentListSectionLabel)?.run {
                                        setHidden(this, true)
                                    }
                                    requireView().findViewById<WrapContentListView>(R.id.documentListView)?.run {
                                        setHidden(this, true)
                                    }
                                }
                            }
                        } else {
                            requireView().findViewById<WrapContentListView>(R.id.questionListView)?.run {
                                fitTotalContentHeight()
                            }
                            DialogUtils.makeAlertDialog(context, error).showSafely(context)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The request code is borrowed from AddDocumentFragment and matches the one
            // chooseFileButtonClicked passes, so only that picker's result is handled.
            if (requestCode == AddDocumentFragment.REQUEST_CHOOSE_FILE) {
                data?.let {
                    documentUri = it.data
                    requireView().findViewById<LabelTextField>(R.id.filenameField).run {
                        // Falls back to an empty field when no file name can be read from the Uri.
                        setText(documentUri?.getFileName() ?: "")
                    }
                }
            }
        }
    }

    fun invalidateDocumentListView() {
        // The label and list are shown only when there is at least one document and the screen was
        // opened from the student profile; either an empty list or a false flag hides both.
        if (documents.isNullOrEmpty() || !isFromStudentProfile) {
            requireView().findViewById<TextView>(R.id.documentListSectionLabel)?.run {
                setHidden(this, true)
            }
            requireView().findViewById<WrapContentListView>(R.id.documentListView)?.run {
                setHidden(this, true)
            }
        } else {
            if (isFromStudentProfile) {
                requireView().findViewById<TextView>(R.id.documentListSectionLabel)?.run {
                    setHidden(this, false)
                }
                requireView().findViewById<WrapContentListView>(R.id.documentListView)?.run {
                    setHidden(this, false)
                }
            }
        }
    }

    fun invalidateSaveButton() {
        requireView().findViewById<RoundThemeButton>(R.id.saveButton).run {
            // Both agreements must be checked; for example with only the first checked, the button
            // stays disabled and no save can start.
            isEnabled = (questionSet.agreementQuestion1.isChecked && questionSet.agreementQuestion2.isChecked)
        }
    }

    fun goToMembershipConfirmedScreen() {
        activity?.let {
            val intent = Intent(it, MembershipConfirmedActivity::class.java)
            // These extra keys are literal strings, so the receiving activity must read exactly
            // the same names.
            intent.putExtra("EXTRA_STUDENT", student)
            intent.putExtra("EXTRA_CENTRE", centre)
            intent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", membershipPackage)
            intent.putExtra("EXTRA_PAYMENT_OPTION", paymentOption)
            intent.putExtra("EXTRA_PROMOTION_CODE", promotionCode)
            // CLEAR_TOP with NEW_TASK removes activities above an existing instance of the target
            // in the task before it is shown.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
            it.finish()
            // Called right after startActivity and finish so the slide-up animation replaces the
            // default transition.
            it.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }

    }

    fun goToDashboard() {
        activity?.let {
            val intent = Intent(it, DashboardActivity4::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
            it.finish()
            it.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)

        }
    }


    fun saveButtonClicked() {
        activity?.let { context ->
            val dialog = DialogUtils.showProgressDialogSafely(context, "", "",
                    indeterminate = true,
                    cancelable = true)

            // Sends the current answers together with documentUri, which may be null when no file
            // was picked.
            PreExerciseQuestionsAPI.savePreExerciseQuestion(context, questionSet, documentUri) {dataSaved, exception, error ->
                context.runOnUiThread {
                    dialog?.cancelSafely()
                    if (error.isEmpty()) {
                        // dataSaved is compared with true, so both false and null count as a
                        // failed save.
                        if (exception != null || dataSaved != true) {
                            //failed to save data
                            DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred).showSafely(context)
                        } else {
                            if (!isFromStudentProfile) {
                                if (isBuyMembership) {
                                    goToMembershipConfirmedScreen()
                                } else {
                                    goToDashboard()
                                }
                            } else {
                                // After a save from the profile, the picked file and its name are
                                // cleared so the same file is not sent again, and loadData then
                                // shows the server's updated state.
                                documentUri = null

                                view?.findViewById<LabelTextField>(R.id.filenameField)?.run {
                                    setText("")
                                }
                                loadData()
                            }
                        }
                    } else {
                        DialogUtils.makeAlertDialog(context, error).showSafely(context)
                    }
                }
            }
        }
    }

    fun chooseFileButtonClicked() {
        val intent = Intent()
        // Any MIME type is offered; the chosen Uri comes back through onActivityResult.
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT

        startActivityForResult(Intent.createChooser(intent, resources.getString(R.string.choose_file)), AddDocumentFragment.REQUEST_CHOOSE_FILE)
    }

    /**
     * documentIndex must still be a valid position in documents when the user confirms, because
     * the document is read only at that moment and documents[documentIndex] throws otherwise.
     */
    fun deleteDocument(documentIndex: Int) {
        activity?.let { context ->
            DialogUtils.makeConfirmDialog(context, R.string.confirm_delete_student_document, resources.getString(R.string.confirmation), { dialog, which ->
                dialog.cancel()
                documents[documentIndex].also { document ->
                    if (!NetworkUtils.isNetworkAvailable(context, true)) return@also
                    val dialogProgress = DialogUtils.showProgressDialogSafely(context, "", "",
                            indeterminate = true,
                            cancelable = true)

                    // The response carries the updated question set and document list, and that
                    // list replaces the local one.
                    PreExerciseQuestionsAPI.deleteQuestionAttachment(context, document.id, document.studentId) { questionSet, documents, exception, error ->
                        context.runOnUiThread {
                            dialogProgress?.cancelSafely()
                            if (error.isEmpty()) {
                                // A null question set in the response is treated like an exception
                                // and gets the generic alert.
                                if (exception != null || questionSet == null) {
                                    DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred).showSafely(context)
                                } else {
                                    this.documents.clear()
                                    this.documents.addAll(documents)
                                    // documents is refilled before this check, so the data matches
                                    // the server even if the view is already gone.
                                    if (view == null) return@runOnUiThread
                                    requireView().findViewById<WrapContentListView>(R.id.documentListView).run {
                                        (adapter as? ArrayAdapter<*>)?.run {
                                            notifyDataSetChanged()
                                        }
                                    }
                                    invalidateDocumentListView()
                                }
                            } else {
                                DialogUtils.makeAlertDialog(context, error).showSafely(context)
                            }
                        }
                    }
                }
            }).showSafely(context)
        }
    }


    companion object {
        const val EXTRA_STUDENT = "EXTRA_STUDENT"
        const val EXTRA_COLUMN_COUNT = "EXTRA_COLUMN_COUNT"

        @JvmStatic
        fun newInstance(student: Student, columnCount: Int = 1) =
                PreExerciseQuestionsFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(EXTRA_STUDENT, student)
                        putInt(EXTRA_COLUMN_COUNT, columnCount)
                    }
                }
    }
}
