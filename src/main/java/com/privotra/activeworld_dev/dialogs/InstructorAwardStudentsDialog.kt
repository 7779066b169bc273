/*
 * Lets an instructor pick students from a list and award them the given stamps for a class
 * instance. The selection lives in adapter.selectedStudentClasses, which row taps, the tick-all
 * checkbox and the optional preselection all change. After each change the award button is enabled
 * only when the selection, stamps and classInstance are all present. onAwardButtonClicked
 * re-checks those conditions, copies the selection and stamps into lists and sends them with
 * InstructorAwardsAPI.awardStudents, reporting the result on the UI thread. The adapter is created
 * in onCreate, so the award path relies on the dialog having been shown first.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import com.privotra.activeworld_dev.api.InstructorAwardsAPI
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Stamp
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.util.ArrayList
import java.util.LinkedHashSet

class InstructorAwardStudentsDialog(
    var activity: AppCompatActivity,
    var studentClasses: ArrayList<StudentClass>,
    var stamps: LinkedHashSet<Stamp>,
    var classInstance: ClassInstance?,
    var extraStudentId: Int
) : Dialog(activity) {

    /**
     * Assigned in setUpUi; reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AwardStudentsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_instructor_award_students)
        setUpUi()
    }

    // -----------------------------------------------------------
    // SETUP UI
    // -----------------------------------------------------------
    private fun setUpUi() {

        // The adapter gets the same studentClasses list, so a ListView position is also an index
        // into studentClasses.
        adapter = AwardStudentsAdapter(activity, studentClasses)
        findViewById<ListView>(R.id.listView).adapter = adapter

        findViewById<RelativeLayout>(R.id.topBar)
            .setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(activity))

        // ---------------- ListView item click ----------------
        findViewById<ListView>(R.id.listView).setOnItemClickListener { _, itemView, position, _ ->

            val studentClass = studentClasses[position]

            // Toggle: tapping a selected student removes it, tapping an unselected one adds it, so
            // two taps on the same row leave the selection unchanged.
            if (adapter.selectedStudentClasses.contains(studentClass))
                adapter.selectedStudentClasses.remove(studentClass)
            else
                adapter.selectedStudentClasses.add(studentClass)

            // Only the tapped row's checkbox is updated, without redrawing the whole list.
            itemView.findViewById<AppCompatCheckBox>(R.id.checkBox)
                .isChecked = adapter.selectedStudentClasses.contains(studentClass)

            findViewById<Button>(R.id.awardButton).isEnabled =
                adapter.selectedStudentClasses.isNotEmpty() &&
                        stamps.isNotEmpty() &&
                        classInstance != null
        }

        // ---------------- Tick all students checkbox ----------------
        findViewById<CheckBox>(R.id.tickAllStudentCheckbox).setOnClickListener {

            // By the time the click listener runs, the checkbox has already toggled, so this reads
            // its new state.
            val isTicked = findViewById<CheckBox>(R.id.tickAllStudentCheckbox).isChecked

            if (isTicked) {
                // Ticking selects every student and unticking clears the whole selection,
                // including rows picked one by one earlier; notifyDataSetChanged redraws every row
                // so its checkbox matches.
                adapter.selectedStudentClasses.addAll(studentClasses)
                adapter.notifyDataSetChanged()

                findViewById<Button>(R.id.awardButton).isEnabled =
                    adapter.selectedStudentClasses.isNotEmpty() &&
                            stamps.isNotEmpty() &&
                            classInstance != null

            } else {

                adapter.selectedStudentClasses.clear()
                adapter.notifyDataSetChanged()

                findViewById<Button>(R.id.awardButton).isEnabled =
                    adapter.selectedStudentClasses.isNotEmpty() &&
                            stamps.isNotEmpty() &&
                            classInstance != null
            }
        }

        // ---------------- Preselect student if extraStudentId is provided ----------------
        if (extraStudentId != 0L.toInt()) {

            // An id of 0 means no preselection; any other id must match a studentId in
            // studentClasses, because first throws NoSuchElementException when nothing matches.
            val preselected = studentClasses.first { it.studentId == extraStudentId }
            adapter.selectedStudentClasses.add(preselected)
            adapter.notifyDataSetChanged()

            findViewById<Button>(R.id.awardButton).isEnabled =
                adapter.selectedStudentClasses.isNotEmpty() &&
                        stamps.isNotEmpty() &&
                        classInstance != null

        } else {
            // default disabled
            findViewById<Button>(R.id.awardButton).isEnabled = false
        }

        // ---------------- Award button ----------------
        findViewById<Button>(R.id.awardButton).setOnClickListener {
            onAwardButtonClicked()
        }

        // ---------------- Cancel button ----------------
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            this.cancelSafely()
        }
    }

    // -----------------------------------------------------------
    // AWARD BUTTON CLICK
    // -----------------------------------------------------------
    fun onAwardButtonClicked() {

        // Repeats the button's enable rule, so a click with an incomplete selection does nothing.
        if (adapter.selectedStudentClasses.isEmpty() ||
            stamps.isEmpty() ||
            classInstance == null
        ) return

        // Copying the selection into a new list keeps later row taps from changing what is sent.
        val selectedStudents = ArrayList(adapter.selectedStudentClasses)
        val selectedStampsList = ArrayList<Stamp>().apply {
            addAll(stamps)
        }

        // The network is checked only after the inputs pass, so no request or progress dialog
        // appears without a connection.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        val progressDialog = DialogUtils.showProgressDialogSafely(
            activity, "", "", true, true
        )

        // classInstance is non-null here because of the guard above, which the !! below relies on.
        InstructorAwardsAPI.awardStudents(
            activity,
            selectedStudents,
            selectedStampsList,
            classInstance!!
        ) { isValidResponse, e, errorMessage ->

            activity.runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty error message takes priority over the response flag; success needs
                // both a valid response and no exception, and every other case shows the generic
                // error string.
                when {
                    errorMessage.isNotEmpty() -> {
                        DialogUtils.makeAlertDialog(
                            this@InstructorAwardStudentsDialog.activity,
                            errorMessage
                        ).showSafely(this@InstructorAwardStudentsDialog.activity)
                    }

                    isValidResponse && e == null -> {
                        DialogUtils.showDoneToast(this@InstructorAwardStudentsDialog.activity, 0)
                    }

                    else -> {
                        DialogUtils.makeAlertDialog(
                            this@InstructorAwardStudentsDialog.activity,
                            R.string.alert_error_occurred
                        ).showSafely(this@InstructorAwardStudentsDialog.activity)
                    }
                }
            }
        }
    }
}
