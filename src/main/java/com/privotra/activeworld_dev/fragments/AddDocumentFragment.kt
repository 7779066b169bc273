/*
 * Provides a form for uploading a new member document or editing the category and validity dates
 * of an existing one. onCreateView inflates the layout, and onActivityCreated wires the date
 * pickers and buttons before calling invalidateUI, which binds categories to the spinner and
 * switches between add and edit mode depending on whether document is set. A file chooser result
 * stores documentUri and fills the filename field, and the add button collects the trimmed field
 * values and routes them to addDocument or editDocument. Both of those validate the input, show a
 * progress dialog, call StudentDocumentListAPI and, on success, either finish AddDocumentActivity
 * or dismiss containerDialog. document and categories are read only when invalidateUI runs, so
 * they must be set before it runs or invalidateUI must be called again afterwards.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.privotra.activeworld_dev.AddDocumentActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.StudentDocumentListAPI
import com.privotra.activeworld_dev.dialogs.AddDocumentDialog
import com.privotra.activeworld_dev.models.DocumentCategory
import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.getFileName
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

import java.util.Calendar

class AddDocumentFragment : Fragment() {

    /**
     * Dismissed after a successful save, but only when the host activity is not an
     * AddDocumentActivity.
     */
    var containerDialog: AddDocumentDialog? = null
    /**
     * Set only from the chooser result. addDocument requires it, while editDocument never reads
     * it.
     */
    var documentUri: Uri? = null
    /**
     * Passed unchanged to both the add and the update API calls. It stays 0 unless a caller
     * assigns it.
     */
    var studentId: Int = 0
    /**
     * A non-null value puts the form in edit mode, both in invalidateUI and in addButtonClicked.
     */
    var document: MemberDocument? = null
    /**
     * Assigned in onCreateView. Reading it before that throws, because it is lateinit.
     */
    lateinit var layout: ViewGroup
    /**
     * The spinner adapter is built on this same list instance. The fragment never fills it, so
     * entries must come from outside.
     */
    val categories: ArrayList<DocumentCategory> = ArrayList()
    /**
     * -1 means nothing is selected. getOrNull then yields null, categoryId becomes 0, and
     * validation reports the category as required.
     */
    var selectedCategoryIndex: Int = -1

    companion object {
        /**
         * Request code passed to startActivityForResult and matched again in onActivityResult.
         */
        val REQUEST_CHOOSE_FILE = 100
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragment_add_document, container, false) as ViewGroup

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // One calendar is shared by both fields. setupDateField reads year, month, day and minDate
        // from it immediately, so the later add only affects the end field. For example, day 10
        // gives a start of day 10 and an end of day 12.
        val calendar = Calendar.getInstance()
        val startDateField = requireView().findViewById<LabelTextField>(R.id.startDateField)
        setupDateField(startDateField, calendar)

        calendar.add(Calendar.DAY_OF_MONTH, 2)
        val endDateField = requireView().findViewById<LabelTextField>(R.id.endDateField)
        setupDateField(endDateField, calendar)

        requireView().findViewById<RoundThemeButton>(R.id.addButton).setOnClickListener {
            addButtonClicked()
        }

        requireView().findViewById<TextView>(R.id.chooseFileButton).setOnClickListener {
            chooseFileButtonClicked()
        }

        requireView().findViewById<View>(R.id.cancelButton).setOnClickListener {
            // Closes the screen only after the user confirms, then applies the slide-down
            // transition to that finish.
            confirmCancellation {
                activity?.finish()
                activity?.overridePendingTransition(
                    R.anim.slide_down_in_animation, R.anim.slide_down_out_animation
                )
            }
        }

        invalidateUI()
    }

    /**
     * Rebuilds the category adapter and the selection listener, then sets the labels, button text
     * and chooser visibility for add or edit mode. It is safe to call again after categories or
     * document change.
     */
    fun invalidateUI() {
        val context = requireContext()
        // Populate Document Category Spinner
        val spinner = (requireView().findViewById<LabelSpinner>(R.id.categorySpinner))
            .spinner as Spinner
        val adapter = MaterialSpinnerAdapter(
            context,
            spinner,
            android.R.layout.simple_dropdown_item_1line,
            categories
        )
        (requireView().findViewById<LabelSpinner>(R.id.categorySpinner)).spinner.adapter = adapter
        (requireView().findViewById<LabelSpinner>(R.id.categorySpinner)).setOnItemSelectedListener(object:
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Keeps the chosen position so addButtonClicked can look the category up again,
                // and mirrors the selection onto the LabelSpinner.
                selectedCategoryIndex = position
                (requireView().findViewById<LabelSpinner>(R.id.categorySpinner)).setSelection(selectedCategoryIndex)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Populate Fields
        if (document != null) {
            requireView().findViewById<LabelTextField>(R.id.filenameField).setText(document?.fileName ?: "")
            requireView().findViewById<LabelTextField>(R.id.startDateField).setText(document?.validFrom ?: "")
            requireView().findViewById<LabelTextField>(R.id.endDateField).setText(document?.validTo ?: "")
            // indexOfFirst returns -1 when no category matches the document's id. In that case the
            // spinner is left unset, and saving fails with "Document Category is required." unless
            // the user picks one.
            selectedCategoryIndex = categories.indexOfFirst {
                it.id == document!!.documentCategoryId
            }
            if (selectedCategoryIndex >= 0) {
                (requireView().findViewById<LabelSpinner>(R.id.categorySpinner)).setSelection(selectedCategoryIndex)
            }
            requireView().findViewById<TextView>(R.id.actionBarTitleLabel).setText(resources.getString(R.string.edit_document))
            requireView().findViewById<RoundThemeButton>(R.id.addButton).setText(resources.getString(R.string.edit))
            // In edit mode the file cannot be replaced. documentUri stays null, and only the
            // metadata is sent.
            requireView().findViewById<TextView>(R.id.chooseFileButton).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.actionBarTitleLabel).setText(resources.getString(R.string.add_document))
            requireView().findViewById<RoundThemeButton>(R.id.addButton).setText(resources.getString(R.string.add))
            requireView().findViewById<TextView>(R.id.chooseFileButton).visibility = View.VISIBLE
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns early, leaving the previous documentUri and filename
        // untouched.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CHOOSE_FILE) {
            if (data == null) {
                return
            }
            // data.data may be null. The filename field then shows an empty string and addDocument
            // rejects the form.
            documentUri = data.data
            requireView().findViewById<LabelTextField>(R.id.filenameField).setText(documentUri?.getFileName() ?: "")
        }
    }

    /**
     * Gives the field its initial text from the calendar and, when an activity is attached, opens
     * a date picker on tap.
     */
    fun setupDateField(
        field: LabelTextField, defaultDateCalendar: Calendar
    ) {
        // Picked dates go through getDateText, so a past day is replaced by today's date.
        val onDateSetListener = DatePickerDialog.OnDateSetListener { view, year,
                                                                     monthOfYear, dayOfMonth ->
            field.setText(getDateText(year, monthOfYear, dayOfMonth))
        }

        val year = defaultDateCalendar.get(Calendar.YEAR)
        val month = defaultDateCalendar.get(Calendar.MONTH)
        val day = defaultDateCalendar.get(Calendar.DAY_OF_MONTH)

        activity?.let {
            val datePickerDialog = DatePickerDialog(
                requireActivity(),
                AlertDialog.THEME_HOLO_LIGHT,
                onDateSetListener,
                year,
                month,
                day
            )
            // Limits picking to dates from the calendar's current time onward. That is now for the
            // start field and two days ahead for the end field.
            datePickerDialog.datePicker?.minDate = defaultDateCalendar.time.time

            field.editText.setOnClickListener {
                datePickerDialog.showSafely(requireActivity())
                // Reorders the picker's day, month and year columns after it is shown.
                ViewUtils.orderDate(datePickerDialog, arrayOf('d', 'm', 'y'))
            }
        }

        // The initial text is set even when no activity is attached and no picker gets wired.
        field.setText(getDateText(year, month, day))
    }

    /**
     * Builds the chosen day at hour 0, minute 0 and compares it with the current instant. Picking
     * today yields midnight, which is earlier than now, so today's calendar is used instead. That
     * prints the same day, and any earlier day is clamped to today in the same way.
     */
    fun getDateText(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val selectedDate = Calendar.getInstance()
        selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0)
        val today = Calendar.getInstance()
        val correctedDate = if (selectedDate.timeInMillis < today.timeInMillis) {
            today
        } else {
            selectedDate
        }

        return DateUtils.ddMmYyyyDateFormatter.format(correctedDate.time)
    }

    private fun addDocument(filename: String, categoryId: Int, validFrom: String, validTo: String) {
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }
        
        // Collects every failed check into one newline-separated message, so the user sees all
        // problems in a single alert.
        var errorMessage = ""
        // Fails when no file was chosen or when the trimmed filename is blank.
        if (documentUri == null || filename.isEmpty()) {
            errorMessage += "Please select a file."
        }
        if (categoryId < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Document Category is required."
        }
        if (validFrom.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Valid From field is required."
        }
        if (validTo.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Valid To field is required."
        }

        // Only a fully valid form reaches the network call. Otherwise the combined message is
        // shown.
        if (errorMessage.isEmpty()) {
            val progressDialog = DialogUtils.showProgressDialogSafely(requireContext(), "", "",
                true,
                true
            )
            // documentUri is non-null here because the check above added an error for null. The
            // callback may run off the main thread, hence runOnUiThread. If the activity is gone,
            // nothing runs, not even the progress dialog cancel.
            StudentDocumentListAPI.addDocument(requireContext(), studentId, documentUri!!, categoryId, validFrom, validTo) { student, error, apiErrorMessage ->
                activity?.runOnUiThread {
                    // showProgressDialogSafely may return null, so the cancel is guarded.
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }
                    // A non-empty server message takes priority and is shown as-is. Otherwise a
                    // reported error or a null result shows the generic error alert.
                    if (apiErrorMessage.isEmpty()) {
                        if (error != null || student == null) {
                            val errorDialog = DialogUtils.makeAlertDialog(
                                requireContext(), R.string.alert_error_occurred
                            )
                            errorDialog.showSafely(requireActivity())
                        } else {
                            activity?.let {
                                DialogUtils.showDoneToast(it, 0)
                                // Chooses how to close based on the host: a standalone
                                // AddDocumentActivity is finished, while any other host closes
                                // containerDialog.
                                if (it is AddDocumentActivity) {
                                    it.finish()
                                } else {
                                    containerDialog?.dismissSafely()
                                }
                            }
                        }
                    } else {
                        val errDialog = DialogUtils.makeAlertDialog(
                            requireContext(), apiErrorMessage
                        )
                        errDialog.showSafely(requireActivity())
                    }
                }
            }
        } else {
            val errDialog = DialogUtils.makeAlertDialog(requireContext(), errorMessage)
            errDialog.showSafely(requireActivity())
        }
    }

    /**
     * Mirrors addDocument's validation without the documentUri check, because the file is never
     * replaced in edit mode.
     */
    private fun editDocument(filename: String, categoryId: Int, validFrom: String, validTo: String) {
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        var errorMessage = ""
        if (filename.isEmpty()) {
            errorMessage += "Please select a file."
        }
        if (categoryId < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Document Category is required."
        }
        if (validFrom.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Valid From field is required."
        }
        if (validTo.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Valid To field is required."
        }

        if (errorMessage.isEmpty()) {
            // Writes the new values into the shared document object before the request. If the
            // update fails, these changes remain on the object.
            document?.documentCategoryId = categoryId
            document?.validFrom = validFrom
            document?.validTo = validTo
            val progressDialog = DialogUtils.showProgressDialogSafely(requireContext(), "", "",
                true,
                true
            )
            // document is non-null here, because addButtonClicked only routes to this method when
            // it is set.
            StudentDocumentListAPI.updateDocument(requireContext(), studentId, document!!) { student, error, apiErrorMessage ->
                activity?.runOnUiThread {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }
                    if (apiErrorMessage.isEmpty()) {
                        if (error != null || student == null) {
                            val errorDialog = DialogUtils.makeAlertDialog(
                                requireContext(), R.string.alert_error_occurred
                            )
                            errorDialog.showSafely(requireActivity())
                        } else {
                            activity?.let {
                                DialogUtils.showDoneToast(it, 0)
                                if (it is AddDocumentActivity) {
                                    it.finish()
                                } else {
                                    containerDialog?.dismissSafely()
                                }
                            }
                        }
                    } else {
                        val errDialog = DialogUtils.makeAlertDialog(
                            requireContext(), apiErrorMessage
                        )
                        errDialog.showSafely(requireActivity())
                    }
                }
            }
        } else {
            val errDialog = DialogUtils.makeAlertDialog(requireContext(), errorMessage)
            errDialog.showSafely(requireActivity())
        }
    }

    fun addButtonClicked() {
        // Trims all text fields, so values made only of whitespace count as empty in validation.
        val filename = (requireView().findViewById<LabelTextField>(R.id.filenameField)).getText().trim()
        // getOrNull turns -1 or an out-of-range index into null instead of throwing.
        val category = categories.getOrNull(selectedCategoryIndex)
        val categoryId = category?.id ?: 0
        val validFrom = (requireView().findViewById<LabelTextField>(R.id.startDateField)).getText().trim()
        val validTo = (requireView().findViewById<LabelTextField>(R.id.endDateField)).getText().trim()
        if (document == null) {
            addDocument(filename, categoryId, validFrom, validTo)
        } else {
            editDocument(filename, categoryId, validFrom, validTo)
        }
    }

    fun chooseFileButtonClicked() {
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        val chooserIntent = Intent.createChooser(intent, resources.getString(R.string.choose_file))
        // The pick comes back through onActivityResult, matched by REQUEST_CHOOSE_FILE.
        startActivityForResult(chooserIntent, REQUEST_CHOOSE_FILE)
    }

    fun confirmCancellation(onOkListener: () -> Unit) {
        DialogUtils.makeConfirmDialog(
            requireContext(),
            R.string.cancel_add_document_message,
            R.string.cancel_add_document,
            DialogInterface.OnClickListener { dialog, id ->
                dialog.cancel()
                // Runs the caller's action only after the dialog has been cancelled.
                onOkListener()
            }
        )
            .showSafely(requireActivity())
    }


    /**
     * Clears only the visible text. documentUri, selectedCategoryIndex and document keep their
     * values.
     */
    fun refresh() {
        requireView().findViewById<LabelTextField>(R.id.filenameField).setText("")
        requireView().findViewById<LabelSpinner>(R.id.categorySpinner).setText("")
        requireView().findViewById<LabelTextField>(R.id.startDateField).setText("")
        requireView().findViewById<LabelTextField>(R.id.endDateField).setText("")
    }
}
