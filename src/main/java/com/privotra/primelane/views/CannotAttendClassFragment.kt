/*
 * Collects a written reason for missing a scheduled class, submits it, and for some class types
 * then checks makeup eligibility. The host must call setClass after the view exists and before
 * save is pressed. saveButtonClicked checks the input and the network, shows a progress dialog and
 * sends the request; every result is handled on the UI thread. Standard and Squad classes go on to
 * fetchEligibility, which closes the progress dialog, refreshes the schedule and may open an
 * eligibility dialog. refresh clears the held class and note so the fragment can be reused.
 */
package com.privotra.primelane.views

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.privotra.primelane.CannotAttendClassActivity
import com.privotra.primelane.MyScheduleActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.BookingMakeupClassAPI
import com.privotra.primelane.api.ClassDetailsAPI
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely

class CannotAttendClassFragment() : Fragment() {
    lateinit var layout: LinearLayout

    fun saveButtonClicked() {
        // With no class set through setClass, a generic error alert is shown and nothing is sent.
        val classInstance = this.classInstance ?: return DialogUtils.makeAlertDialog(context!!, R.string.alert_error_occurred).showSafely(activity!!)

        val reason = noteField.text.toString()
        if (reason.isEmpty()) {
            DialogUtils.makeAlertDialog(context!!, R.string.alert_empty_reason).showSafely(activity!!)
            return
        }
        if (!NetworkUtils.isNetworkAvailable(context!!, true))
            return

        // Kept in a field so whichever callback ends the flow can cancel it.
        progressDialog = DialogUtils.showProgressDialogSafely(context, "", "", true, false)
        BookingMakeupClassAPI.cannotAttendClass(context!!, classInstance, reason) { _e: Exception?, _errorMessage: String ->
            activity?.runOnUiThread {
                // An API error message is checked before the exception; either one closes the
                // progress dialog and stops the flow.
                if (!_errorMessage.isEmpty()) {
                    progressDialog?.cancel()
                    DialogUtils.makeAlertDialog(context!!, _errorMessage).showSafely(activity!!)
                    return@runOnUiThread
                }
                if (_e != null) {
                    progressDialog?.cancel()
                    DialogUtils.makeAlertDialog(context!!, R.string.alert_error_occurred).showSafely(activity!!)
                    return@runOnUiThread
                }

                // Standard and Squad classes go on to the makeup eligibility check
                when (this@CannotAttendClassFragment.classInstance?.classType ?: "") {
                    "Standard", "Squad" -> {
                        // The progress dialog is left open here because fetchEligibility cancels
                        // it once the class details return.
                        this.fetchEligibility()
                    }
                    else  -> {
                        (activity as? MyScheduleActivity)?.refreshData()
                        // Other class types end here: the schedule is refreshed and the enclosing
                        // dialog, if one was set, is closed.
                        dialog?.cancel()
                        progressDialog?.cancel()
                    }
                }
            }
        }
    }

    fun fetchEligibility() {
        // Any id that cannot be read because no class is held is sent as -1.
        ClassDetailsAPI.fetchDataInfo(context!!, classInstance?.studentId ?: -1, classInstance?.classHeaderId ?: -1, classInstance?.classInstanceId ?: -1) { _classInstance : ClassInstance?, _studentWeeklyClasses : ArrayList<ClassStaff>?, _header: ClassHeader?, _studentClass: StudentClass?, _e: Exception?, _errorMessage: String ->
            activity?.runOnUiThread {
                progressDialog?.cancel()
                if (!_errorMessage.isEmpty()) {
                    DialogUtils.makeAlertDialog(context!!, _errorMessage).showSafely(activity!!)
                    return@runOnUiThread
                }

                // A null student class counts as a failure because the absent note is read from
                // it.
                if (_e != null || _studentClass == null) {
                    DialogUtils.makeAlertDialog(context!!, R.string.alert_error_occurred).showSafely(activity!!)
                    return@runOnUiThread
                }
                val absentNote = _studentClass.absentNote
                (activity as? MyScheduleActivity)?.let {
                    it.refreshData()

                    // The schedule refresh happens whenever the host is MyScheduleActivity, but
                    // the eligibility dialog opens only when the returned absent note is
                    // non-empty.
                    if (!absentNote.isEmpty()) {
                        MakeupEligibilityDialog(it).apply {
                            classInstance = this@CannotAttendClassFragment.classInstance
                            studentClass = _studentClass
                            showSafely(activity!!)
                        }
                    }
                }
                // This fragment sets no listener on the cancel button, so clicking it runs only
                // whatever close handling the host has attached.
                cancelButton.performClick()
            }
        }
    }

    fun refresh() {
        this.classInstance = null
        noteField.setText("")
    }

    /**
     * Reads from layout, so it must run after onCreateView. The warning label is shown only for
     * class types other than Standard and Squad, which are the types that skip the eligibility
     * check.
     */
    fun setClass(classInstance: ClassInstance) {
        this.classInstance = classInstance

        val warningLabel = layout.findViewById<TextView>(R.id.warningLabel)
        when (classInstance.classType ?: "") {
            "Standard", "Squad" -> {
                warningLabel.setHidden(true)
            }
            else  -> {
                warningLabel.setHidden(false)
            }
        }
    }

    lateinit var cannotAttendClassActivity: CannotAttendClassActivity
    lateinit var saveButton: View
    lateinit var cancelButton: View
    /**
     * Null until setClass runs and again after refresh. saveButtonClicked will not submit while it
     * is null.
     */
    private var classInstance: ClassInstance? = null
    lateinit var noteField: AppCompatEditText
    var dialog: CannotAttendClassDialog? = null
    var progressDialog: ProgressDialog? = null
    var isDialog : Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The lateinit view fields are assigned only here, so touching them before onCreateView
        // throws.
        layout = (inflater.inflate(R.layout.fragment_cannot_attend, container, false)) as LinearLayout
        saveButton = layout.findViewById(R.id.saveButton)
        cancelButton = layout.findViewById(R.id.cancelButton)
        noteField = layout.findViewById(R.id.noteField)
        layout.findViewById<RelativeLayout>(R.id.topBar).setBackgroundColor(UserUtils.getCentreColor())

        saveButton.setOnClickListener {
            saveButtonClicked()
        }
        return layout
    }
}
