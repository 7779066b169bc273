/*
 * Shows a dialog where an instructor picks students from a list and awards them a fixed set of
 * stamps for one class instance. setUpUi builds the list adapter and wires the row taps, the
 * tick-all checkbox, the pre-selected student and the buttons. All of these share the adapter's
 * selectedStudentClasses. After each change to that selection, the award button is enabled only
 * when students are selected, stamps is not empty and classInstance is not null.
 * onAwardButtonClicked checks the same condition, sends the request through InstructorAwardsAPI
 * and reports the outcome on the UI thread.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import com.privotra.primelane.R
import com.privotra.primelane.api.InstructorAwardsAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Stamp
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import java.util.ArrayList
import java.util.LinkedHashSet

class InstructorAwardStudentsDialog(var activity: AppCompatActivity,
                                    var studentClasses: ArrayList<StudentClass>,
                                    var stamps: LinkedHashSet<Stamp>,
                                    var classInstance: ClassInstance?,
                                    var extraStudentId: Int) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_instructor_award_students)

        // setUpUi looks up views in the layout set just above, so it must run after
        // setContentView.
        setUpUi()
    }

    /**
     * Assigned only in setUpUi, so calling onAwardButtonClicked before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AwardStudentsAdapter
    private fun setUpUi() {
        adapter = AwardStudentsAdapter(activity, studentClasses)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<RelativeLayout>(R.id.topBar).setBackgroundColor(UserUtils.centreColor)

        // A tap toggles the row's StudentClass in the shared selection; position indexes
        // studentClasses, the same list the adapter was built from.
        findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->
            val studentClass = studentClasses[position]
            if (adapter.selectedStudentClasses.contains(studentClass)) {
                adapter.selectedStudentClasses.remove(studentClass)
            }
            else {
                adapter.selectedStudentClasses.add(studentClass)
            }
            // Only the tapped row's checkbox is updated here, so the other rows are not redrawn.
            view.findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked = adapter.selectedStudentClasses.contains(studentClass)
            findViewById<Button>(R.id.awardButton).isEnabled = !adapter.selectedStudentClasses.isEmpty() && !stamps.isEmpty() && classInstance != null
        }

        // The checkbox has already toggled when the click listener runs, so isChecked is its new
        // state.
        findViewById<CheckBox>(R.id.tickAllStudentCheckbox).setOnClickListener {
            val isChecked = findViewById<CheckBox>(R.id.tickAllStudentCheckbox).isChecked
            if (isChecked) {
                adapter.selectedStudentClasses.addAll(studentClasses)
                // The whole list is redrawn so that every row's checkbox matches the new
                // selection.
                adapter.notifyDataSetChanged()
                findViewById<Button>(R.id.awardButton).isEnabled = !adapter.selectedStudentClasses.isEmpty() && !stamps.isEmpty() && classInstance != null
            }
            else {
                adapter.selectedStudentClasses.clear()
                adapter.notifyDataSetChanged()
                findViewById<Button>(R.id.awardButton).isEnabled = !adapter.selectedStudentClasses.isEmpty() && !stamps.isEmpty() && classInstance != null
            }
        }

        // An extraStudentId of 0 means no student is pre-selected; any other id must match a
        // StudentClass, or first throws NoSuchElementException.
        if (extraStudentId != 0) {
            val studentClass = studentClasses.first{ it.studentId == extraStudentId }
            adapter.selectedStudentClasses.add(studentClass)
            adapter.notifyDataSetChanged()
            findViewById<Button>(R.id.awardButton).isEnabled = !adapter.selectedStudentClasses.isEmpty() && !stamps.isEmpty() && classInstance != null
        }
        else {
            // Nothing is selected at start in this branch, so the button begins disabled.
            findViewById<Button>(R.id.awardButton).isEnabled = false
        }

        findViewById<Button>(R.id.awardButton).setOnClickListener {
            onAwardButtonClicked()
        }

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            cancel()
        }
    }

    /**
     * Repeats the enable rule, so a click does nothing unless students and stamps are selected and
     * classInstance is set.
     */
    fun onAwardButtonClicked() {
        val selectedStudents = !adapter.selectedStudentClasses.isEmpty()
        val selectedStamps = !stamps.isEmpty()
        if (selectedStudents && selectedStamps && classInstance != null) {
            // Copies the selection and stamps into new lists before the request, so later taps in
            // the dialog do not change what is sent.
            val studentClassArrayList = ArrayList<StudentClass>(adapter.selectedStudentClasses)
            val stampArrayList = ArrayList<Stamp>()
            stampArrayList.addAll(stamps)
            val result = NetworkUtils.isNetworkAvailable(context, true)
            if (result) {
                val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
                // classInstance was checked non-null in the condition above.
                InstructorAwardsAPI.awardStudents(activity, studentClassArrayList, stampArrayList, classInstance!!) { success, error, message ->
                    activity.runOnUiThread {
                        progressDialog?.cancelSafely()
                        // A non-empty message is shown as an alert whatever the success and error
                        // values are; only an empty message falls through to them.
                        if (message.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(activity, message).showSafely(activity)
                        }
                        else {
                            // The done toast needs both success and a null error; any other
                            // combination shows the generic error alert.
                            if (success && error == null) {
                                DialogUtils.showDoneToast(activity, 0)
                            }
                            else {
                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                            }
                        }
                    }
                }
            }
        }
    }
}
