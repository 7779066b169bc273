/*
 * Shows a form for adding a new student document or editing an existing one, and sends it to
 * StudentDocumentListAPI. A null document means add mode: the user picks a file, a category and
 * two dates, and the chosen URI is uploaded. A non-null document means edit mode: the fields are
 * filled from it, file picking is hidden, and only the category and dates are changed on the
 * object before it is sent. The view must exist before setup, invalidateUI or refresh run, because
 * each of them finds its widgets through requireView(). On success, the fragment closes its host:
 * it finishes AddDocumentActivity, or otherwise dismisses containerDialog.
 */
package com.privotra.primelane.views

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.AddDocumentActivity
import com.privotra.primelane.BaseEditProfileActivity
import com.privotra.primelane.R
import com.privotra.primelane.StudentDocumentListActivity
import com.privotra.primelane.api.StudentDocumentListAPI
import com.privotra.primelane.models.DocumentCategory
import com.privotra.primelane.models.MemberDocument
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.getFileName
import com.privotra.primelane.utils.showSafely
import java.util.Calendar

class AddDocumentFragment : Fragment() {

    /**
     * Options for the category spinner. They are read by index through selectedCategoryIndex, so
     * they must be filled before invalidateUI builds the adapter.
     */
    val categories = ArrayList<DocumentCategory>()

    /**
     * Dismissed after a successful save, but only when the host activity is not an
     * AddDocumentActivity.
     */
    var containerDialog: AddDocumentDialog? = null
    var studentId: Int = 0
    /**
     * Null selects add mode and non-null selects edit mode, both in invalidateUI and in
     * addButtonClicked. In edit mode this object is changed in place and then sent.
     */
    var document: MemberDocument? = null

    lateinit var layout: ViewGroup

    /**
     * Position in categories, or -1 when nothing is chosen. getOrNull turns -1 into category id 0,
     * which then fails the "< 1" check.
     */
    var selectedCategoryIndex = -1

    /**
     * Set only by onActivityResult. addDocument requires it to be non-null before it uploads.
     */
    var documentUri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false leaves the view unattached, because the fragment machinery attaches the
        // returned view itself.
        layout = inflater.inflate(R.layout.fragment_add_document, container, false) as ViewGroup
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val selectedCentre = UserUtils.selectedCentre
        val topBar = requireView().findViewById<RelativeLayout>(R.id.topBar)
        // The top bar is tinted only when the centre has a colour string. Otherwise the layout's
        // own background stays.
        if (selectedCentre.color.isNotEmpty()) {
            topBar.setBackgroundColor(Color.parseColor(selectedCentre.color))
        }

        // One Calendar serves both fields. The start field captures today's values before add(),
        // so the end field defaults to two days later. For example, if today is the 10th, the
        // start is the 10th and the end is the 12th, and the end picker cannot go before the 12th.
        var calendar = Calendar.getInstance()
        val startDateField = requireView().findViewById<LabelTextField>(R.id.startDateField)
        setupDateField(startDateField, calendar)
        calendar.add(Calendar.DATE, 2)
        val endDateField = requireView().findViewById<LabelTextField>(R.id.endDateField)
        setupDateField(endDateField, calendar)

        requireView().findViewById<RoundThemeButton>(R.id.addButton).setOnClickListener {
            addButtonClicked()
        }

        requireView().findViewById<TextView>(R.id.chooseFileButton).setOnClickListener {
            chooseFileButtonClicked()
        }

        requireView().findViewById<View>(R.id.cancelButton).setOnClickListener {
            confirmCancellation {
                activity?.finish()
                activity?.overridePendingTransition(
                    R.anim.slide_down_in_animation,
                    R.anim.slide_down_out_animation
                )
            }
        }

        // Runs after the date setup, so in edit mode the document's dates replace the defaults
        // written by setupDateField.
        invalidateUI()
    }

    /**
     * Rebuilds the spinner adapter from the current categories and switches the title, button text
     * and file button between edit and add mode. Call it again after categories or document
     * change.
     */
    fun invalidateUI() {
        val categoriesAdapter = MaterialSpinnerAdapter(
            requireContext(),
            requireView().findViewById<LabelSpinner>(R.id.categorySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            categories
        )
        requireView().findViewById<LabelSpinner>(R.id.categorySpinner).spinner.adapter = categoriesAdapter
        requireView().findViewById<LabelSpinner>(R.id.categorySpinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }

            // Stores the position so that addButtonClicked can look up the category id.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedCategoryIndex = position
                requireView().findViewById<LabelSpinner>(R.id.categorySpinner).setSelection(position)
            }
        }

        if (document != null) {
            requireView().findViewById<LabelTextField>(R.id.filenameField).setText(document?.fileName ?: "")
            requireView().findViewById<LabelTextField>(R.id.startDateField).setText(document?.validFrom ?: "")
            requireView().findViewById<LabelTextField>(R.id.endDateField).setText(document?.validTo ?: "")
            // Matches by category id. indexOfFirst gives -1 when nothing matches, and then the
            // spinner selection is left untouched.
            selectedCategoryIndex = categories.indexOfFirst { category -> category.id == document!!.documentCategoryId }
            val selectedCategory = if (selectedCategoryIndex >= 0) categories[selectedCategoryIndex] else null
            if (selectedCategory != null) {
                requireView().findViewById<LabelSpinner>(R.id.categorySpinner).setSelection(selectedCategoryIndex)
            }
            requireView().findViewById<TextView>(R.id.actionBarTitleLabel).text = resources.getString(R.string.edit_document)
            requireView().findViewById<RoundThemeButton>(R.id.addButton).text = resources.getString(R.string.edit)
            // The file button is hidden in edit mode because editDocument sends only the document
            // object and never a new file.
            requireView().findViewById<TextView>(R.id.chooseFileButton).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.actionBarTitleLabel).text = resources.getString(R.string.add_document)
            requireView().findViewById<RoundThemeButton>(R.id.addButton).text = resources.getString(R.string.add)
            requireView().findViewById<TextView>(R.id.chooseFileButton).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result with this request code is handled. A cancelled pick, or one
        // with no data, keeps the previous URI and file name.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CHOOSE_FILE) {
            return
        } else if (data == null) {
            return
        }

        documentUri = data.data
        // An unresolved name becomes an empty string. addDocument then rejects it with "Please
        // select a file."
        val filename = documentUri?.getFileName() ?: ""
        requireView().findViewById<LabelTextField>(R.id.filenameField).setText(filename)
    }

    /**
     * Wires a field to a date picker that opens at defaultDateCalendar's date and then writes an
     * initial date into the field. The picker and its listener are built only while the fragment
     * has an activity. The initial text is always written.
     */
    fun setupDateField(
        field: LabelTextField,
        defaultDateCalendar: Calendar
    ) {
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val dateString = getDateText(year, month, dayOfMonth)
                field.setText(dateString)
            }

        val year = defaultDateCalendar.get(Calendar.YEAR);
        val month = defaultDateCalendar.get(Calendar.MONTH);
        val day = defaultDateCalendar.get(Calendar.DATE);

        if (activity != null) {
            val datePickerDialog = DatePickerDialog(
                requireActivity(),
                AlertDialog.THEME_HOLO_LIGHT,
                dateSetListener,
                year,
                month,
                day
            )
            // The earliest selectable date is the default date's moment, so a field cannot be set
            // earlier than its own default.
            datePickerDialog.datePicker.minDate = defaultDateCalendar.getTime().time

            field.editText.setOnClickListener {
                datePickerDialog.showSafely(requireActivity())
                // Runs after the dialog is shown, so the picker's date parts are ordered day,
                // month, year.
                ViewUtils.orderDate(datePickerDialog, arrayOf('d', 'm', 'y'))
            }
        }

        field.setText(getDateText(year, month, day))
    }

    /**
     * Formats a picked date with DateUtils.ddMmYyyyDateFormatter, and moves any date earlier than
     * now up to now. The date is set to 00:00 of the picked day. Picking today therefore also
     * yields now, which is the same day, and picking yesterday yields today.
     */
    fun getDateText(
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ): String {
        val nowCalendar = Calendar.getInstance()
        val date = Calendar.getInstance()
        date.set(year, monthOfYear, dayOfMonth, 0, 0)
        val minDatePicked = if (date.getTimeInMillis() < nowCalendar.getTimeInMillis()) nowCalendar else date
        return DateUtils.ddMmYyyyDateFormatter.format(minDatePicked.time)
    }

    /**
     * Checks every required input first and gathers all problems into one alert. For example, a
     * missing category plus an empty end date gives "Document Category is required." and "Valid To
     * field is required." on separate lines. Nothing is sent until the list of problems is empty.
     */
    private fun addDocument(
        filename: String,
        documentCategoryId: Int,
        validFrom: String,
        validTo: String
    ) {
        // Returns at once when the network is unavailable. The true argument is passed through to
        // NetworkUtils.
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        var message = ""
        if (documentUri == null || filename.isEmpty()) {
            message = "Please select a file."
        }

        if (documentCategoryId < 1) {
            if (message.isNotEmpty()) {
                message += "\n"
            }

            message += "Document Category is required."
        }

        if (validFrom.isEmpty()) {
            if (message.isNotEmpty()) {
                message += "\n"
            }

            message += "Valid From field is required."
        }

        if (validTo.isEmpty()) {
            if (message.isNotEmpty()) {
                message += "\n"
            }

            message += "Valid To field is required."
        }

        if (message.isNotEmpty()) {
            val dialog = DialogUtils.makeAlertDialog(requireContext(), message)
            dialog.showSafely(requireActivity())
            return
        }

        // Opened before the request and closed in the callback, whatever the outcome.
        val progressDialog = DialogUtils.showProgressDialogSafely(requireContext(), "", "", true, true)

        StudentDocumentListAPI.addDocument(
            requireContext(),
            studentId,
            documentUri!!,
            documentCategoryId,
            validFrom,
            validTo
        ) { student, t, error ->
            activity?.runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }

                // A non-empty error message takes precedence and is shown as is. A throwable or a
                // missing student then falls back to the generic error string.
                if (error.isNotEmpty()) {
                    val dialog = DialogUtils.makeAlertDialog(requireContext(), error)
                    dialog.showSafely(requireActivity())
                    return@runOnUiThread
                }

                if (t != null || student == null) {
                    val dialog = DialogUtils.makeAlertDialog(requireContext(), R.string.alert_error_occurred)
                    dialog.showSafely(requireActivity())
                    return@runOnUiThread
                }

                // Success: a done toast, and then the form closes in one of two ways depending on
                // its host.
                if (getActivity() != null) {
                    DialogUtils.showDoneToast(requireActivity(), Toast.LENGTH_SHORT)
                    if (getActivity() is AddDocumentActivity) {
                        requireActivity().finish()
                    } else {
                        if (containerDialog != null) {
                            containerDialog!!.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same validation as addDocument, except that only the file name is checked and
     * documentUri is not required. In edit mode the name comes from the existing document.
     */
    private fun editDocument(
        filename: String,
        documentCategoryId: Int,
        validFrom: String,
        validTo: String
    ) {
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        var message = ""
        if (filename.isEmpty()) {
            message = "Please select a file."
        }

        if (documentCategoryId < 1) {
            if (message.isNotEmpty()) {
                message += "\n"
            }

            message += "Document Category is required."
        }

        if (validFrom.isEmpty()) {
            if (message.isNotEmpty()) {
                message += "\n"
            }

            message += "Valid From field is required."
        }

        if (validTo.isEmpty()) {
            if (message.isNotEmpty()) {
                message += "\n"
            }

            message += "Valid To field is required."
        }

        if (message.isNotEmpty()) {
            val dialog = DialogUtils.makeAlertDialog(requireContext(), message)
            dialog.showSafely(requireActivity())
            return
        }

        // The document is updated in place before the request, so these values remain on the
        // object even if the update fails.
        document?.documentCategoryId = documentCategoryId
        document?.validFrom = validFrom
        document?.validTo = validTo

        val progressDialog = DialogUtils.showProgressDialogSafely(requireContext(), "", "", true, true)

        StudentDocumentListAPI.updateDocument(
            requireContext(),
            studentId,
            document!!
        ) { student, t, error ->
            activity?.runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }

                if (error.isNotEmpty()) {
                    val dialog = DialogUtils.makeAlertDialog(requireContext(), error)
                    dialog.showSafely(requireActivity())
                    return@runOnUiThread
                }

                if (t != null || student == null) {
                    val dialog = DialogUtils.makeAlertDialog(requireContext(), R.string.alert_error_occurred)
                    dialog.showSafely(requireActivity())
                    return@runOnUiThread
                }

                if (getActivity() != null) {
                    DialogUtils.showDoneToast(requireActivity(), Toast.LENGTH_SHORT)
                    if (getActivity() is AddDocumentActivity) {
                        requireActivity().finish()
                    } else {
                        if (containerDialog != null) {
                            containerDialog!!.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the trimmed text of the file name and both date fields, plus the id of the selected
     * category, with 0 when no category is selected. The same values go to either add or edit,
     * depending on document.
     */
    fun addButtonClicked() {
        val filename = requireView().findViewById<LabelTextField>(R.id.filenameField).text.trim()
        val selectedCategory = categories.getOrNull(selectedCategoryIndex)
        val documentCategoryId = selectedCategory?.id ?: 0
        val validFrom = requireView().findViewById<LabelTextField>(R.id.startDateField).text.trim()
        val validTo = requireView().findViewById<LabelTextField>(R.id.endDateField).text.trim()

        if (document == null) {
            // document add mode
            addDocument(filename, documentCategoryId, validFrom, validTo)
        } else {
            // document edit mode
            editDocument(filename, documentCategoryId, validFrom, validTo)
        }
    }

    fun chooseFileButtonClicked() {
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT;
        startActivityForResult(
            Intent.createChooser(intent, resources.getString(R.string.choose_file)),
            BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY
        )
    }

    /**
     * Asks for confirmation before leaving. onOkListener runs only from the dialog's confirm
     * button, after that dialog is cancelled.
     */
    fun confirmCancellation(onOkListener: () -> Unit) {
        val dialog = DialogUtils.makeConfirmDialog(
            requireContext(),
            R.string.cancel_add_document_message,
            R.string.cancel_add_document,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.cancel()
                onOkListener.invoke()
            }
        )
        dialog.showSafely(requireActivity())
    }

    /**
     * Clears only the visible text of the four fields. selectedCategoryIndex, documentUri and
     * document keep their values.
     */
    fun refresh() {
        requireView().findViewById<LabelTextField>(R.id.filenameField).setText("")
        requireView().findViewById<LabelSpinner>(R.id.categorySpinner).setText("")
        requireView().findViewById<LabelTextField>(R.id.startDateField).setText("")
        requireView().findViewById<LabelTextField>(R.id.endDateField).setText("")
    }

    companion object {
        /**
         * Request code that onActivityResult accepts as a file-pick result.
         */
        val REQUEST_CHOOSE_FILE = 100
    }
}
