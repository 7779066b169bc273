/*
 * Collects a free-text reason why a student will miss a class, submits it, and for Standard or
 * Squad classes goes on to check makeup eligibility. onCreateView must run first because setClass
 * finds its label through the inflated layout, and setClass must then supply the class before Save
 * can succeed. saveButtonClicked validates, shows a progress dialog and calls
 * BookingMakeupClassAPI; its callback either reports an error, closes the flow, or hands off to
 * fetchEligibility. fetchEligibility loads the student's class details and may open
 * MakeupEligibilityDialog. The progress dialog is shared across both network steps.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.privotra.activeworld_dev.CannotAttendClassActivity
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.activeworld_dev.api.BookingMakeupClassAPI
import com.privotra.activeworld_dev.api.ClassDetailsAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.CannotAttendClassDialog
import com.privotra.activeworld_dev.dialogs.MakeupEligibilityDialog
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class CannotAttendClassFragment : Fragment() {

    /**
     * Root of the inflated view, which setClass also searches, so it must exist before setClass is
     * called.
     */
    lateinit var layout: LinearLayout
    lateinit var saveButton: View
    lateinit var cancelButton: View
    lateinit var noteField: AppCompatEditText

    /**
     * Opened in saveButtonClicked and closed by whichever callback ends the flow, which may be the
     * one in fetchEligibility.
     */
    var progressDialog: AWProgressDialog? = null

    lateinit var cannotAttendClassActivity: CannotAttendClassActivity
        private set
    fun setCannotAttendClassActivity(value: CannotAttendClassActivity) { cannotAttendClassActivity = value }
    /**
     * Null until setClass runs, and null again after refresh; Save then only shows an error alert.
     */
    private var classInstance: ClassInstance? = null

    var isDialog = false
    /**
     * When set, it is cancelled after a successful submit of a class that is neither Standard nor
     * Squad.
     */
    var dialog: CannotAttendClassDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        layout = inflater.inflate(R.layout.fragment_cannot_attend, container, false) as LinearLayout
        saveButton = layout.findViewById(R.id.saveButton) as RoundThemeButton
        cancelButton = layout.findViewById(R.id.cancelButton) as RoundThemeButton
        noteField = layout.findViewById(R.id.noteField) as AppCompatEditText

        val topBar = layout.findViewById<RelativeLayout>(R.id.topBar)
        topBar.setBackgroundColor(
            AppConfigUtils.getCentreColorForTopBar(
                context
            )
        )

        saveButton.setOnClickListener {
            saveButtonClicked()
        }
        return layout
    }

    /**
     * The checks run in order (class present, non-empty note, network) before anything is sent, so
     * failures never leave a progress dialog open.
     */
    fun saveButtonClicked() {
        if (classInstance == null) {
            val dialog = DialogUtils.makeAlertDialog(
                context!!,
                R.string.alert_error_occurred
            )
            dialog.showSafely(activity!!)
            return
        }

        val note = noteField.text.toString()
        // Only the length is checked, so a note of just spaces is accepted.
        if (note.length == 0) {
            val dialog = DialogUtils.makeAlertDialog(
                context!!,
                R.string.alert_empty_reason
            )
            dialog.showSafely(activity!!)
            return
        }

        // Returns before the progress dialog is created, so nothing needs closing here.
        if (!NetworkUtils.isNetworkAvailable(context!!, true)) return

        progressDialog = DialogUtils.showProgressDialogSafely(
            context,
            "",
            "",
            true,
            false
        )

        // The callback is posted to the UI thread; if the activity is gone, nothing runs and the
        // progress dialog stays open.
        BookingMakeupClassAPI.cannotAttendClass(context!!, classInstance!!, note) { error, message ->
            activity?.runOnUiThread {

                // A non-empty server message takes priority over error and is shown verbatim.
                if (message.length == 0) {
                    if (error != null) {
                        progressDialog?.cancelSafely()
                        val dialog = DialogUtils.makeAlertDialog(
                            context!!,
                            R.string.alert_error_occurred
                        )
                        dialog.showSafely(activity!!)
                    } else {
                        // Standard and squad classes may be eligible for a makeup class
                        val classType = classInstance?.classType ?: ""
                        if (classType == "Standard" || classType == "Squad") {
                            // The progress dialog is left open here, and fetchEligibility cancels
                            // it when its own request returns.
                            fetchEligibility()
                        } else {
                            if (activity is MyScheduleActivity) {
                                val myScheduleActivity = activity!! as MyScheduleActivity
                                myScheduleActivity.refreshData()
                            }
                            // For other class types the flow ends here: the schedule is refreshed
                            // if the host is MyScheduleActivity, and both dialogs close.
                            dialog?.cancelSafely()
                            progressDialog?.cancelSafely()

                        }
                    }
                } else {
                    progressDialog?.cancelSafely()
                    val dialog = DialogUtils.makeAlertDialog(context!!, message)
                    dialog.showSafely(activity!!)
                }
            }
        }

    }

    fun fetchEligibility() {
        // The -1 defaults apply only when classInstance is null; they are still sent in the
        // request.
        val classHeaderId = classInstance?.classHeaderId ?: -1
        val classInstanceId = classInstance?.classInstanceId ?: -1
        val studentId = classInstance?.studentId ?: -1

        ClassDetailsAPI.fetchDataInfo(
            context!!,
            studentId,
            classHeaderId,
            classInstanceId
        ) { _, _, _, studentClass, error, message ->
            activity?.runOnUiThread {

                // Cancelled first, so every outcome below runs with the progress dialog closed.
                progressDialog?.cancelSafely()
                if (message.length == 0) {
                    if (error == null && studentClass != null) {
                        val absentNote = studentClass.absentNote
                        if (activity is MyScheduleActivity) {
                            val myScheduleActivity = activity!! as MyScheduleActivity
                            myScheduleActivity.refreshData()

                            // The makeup dialog opens only when the host is MyScheduleActivity and
                            // absentNote is non-empty; an empty or null note just refreshes the
                            // schedule.
                            if (absentNote != null && absentNote.length > 0) {
                                val makeupDialog = MakeupEligibilityDialog(myScheduleActivity)
                                makeupDialog.classInstance = classInstance
                                makeupDialog.studentClass = studentClass
                                makeupDialog.showSafely(activity!!)
                            }

                        }

                        // Runs after any successful fetch, whatever the host activity is.
                        cancelButton.performClick()
                    } else {
                        val dialog = DialogUtils.makeAlertDialog(
                            context!!,
                            R.string.alert_error_occurred
                        )
                        dialog.showSafely(activity!!)

                    }
                } else {
                    val dialog = DialogUtils.makeAlertDialog(context!!, message)
                    dialog.showSafely(activity!!)
                }
            }
        }
    }

    /**
     * Clears the class and the note so the fragment can be reused for another class.
     */
    fun refresh() {
        this.classInstance = null
        noteField.setText("")
    }

    fun setClass(classInstance: ClassInstance) {
        this.classInstance = classInstance
        val classType = classInstance.classType
        val label = layout.findViewById<TextView>(R.id.warningLabel)
        // The warning label is hidden for Standard and Squad classes and shown for every other
        // type.
        label.setHidden(classType == "Standard" || classType == "Squad")
    }
}
