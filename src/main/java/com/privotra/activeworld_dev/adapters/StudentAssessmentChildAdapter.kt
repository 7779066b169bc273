/*
 * Lists a competency's child competencies inside a parent row, each with its own radio group that
 * saves a picked result through InstructorStudentAssessmentAPI.assessStudent. The parent adapter
 * sets isLast, which decides whether a separator closes the nested list. On a successful save the
 * new level is written into the matching child Competency.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.api.InstructorStudentAssessmentAPI
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Competency
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class StudentAssessmentChildAdapter(var activity: AppCompatActivity, var childCompetencies: ArrayList<Competency>, var studentClass: StudentClass, var classInstance: ClassInstance, var isLast: Boolean) : RecyclerView.Adapter<StudentAssessmentItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentAssessmentItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.competencies_item_view, parent, false)
        return StudentAssessmentItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return childCompetencies.size
    }

    override fun onBindViewHolder(holder: StudentAssessmentItemViewHolder, position: Int) {
        val competency = childCompetencies[position]

        holder.competencyNameLabel.text = competency.name
        // The dash icon marks the row as nested, and the separator starts hidden so only the
        // closing one can show.
        holder.dashIcon.visibility = View.VISIBLE
        holder.separateLine.visibility = View.GONE
        holder.checkRadioGroup.setOnCheckedChangeListener(null)
        holder.checkRadioGroup.clearCheck()

        // Only the final child of a non-last parent shows the line, and under the last parent no
        // child does.
        if (position == childCompetencies.size - 1 && !isLast) {
            holder.separateLine.visibility = View.VISIBLE
        }

        // UserUtils.user must be set before rows bind, or this throws.
        val user = UserUtils.user!!
        // Staff need both the pathway and student-assessment permissions to keep the radio group,
        // and non-staff users are not checked here.
        if (user.isStaff && (!UserUtils.permissions.contains("pathway") || !UserUtils.permissions.contains("student-assessment"))) {
            holder.checkRadioGroup.visibility = View.GONE
        }

        if (competency.isAchieved > 0) {
            val checkedRadioButtonId = ApiUtils.checkedAssessmentButton(competency.isAchieved)
            holder.checkRadioGroup.check(checkedRadioButtonId)
        }

        // The listener is attached after the stored level is checked, so restoring the value does
        // not trigger a save.
        holder.checkRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val assessmentSelection = ApiUtils.getAssessmentSelection(checkedId)

            // A selection of 0 sends nothing, and with no network the check stays shown but
            // nothing is saved.
            if (assessmentSelection != 0) {
                if (!NetworkUtils.isNetworkAvailable(activity, true)) return@setOnCheckedChangeListener

                val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

                InstructorStudentAssessmentAPI.assessStudent(activity, studentClass.studentId, competency.id, studentClass.levelId, studentClass.programId, classInstance.activityId, assessmentSelection) { assessments, error ->
                    activity.runOnUiThread {
                        if (progress != null) progress.cancelSafely()

                        // Only a reply with assessments and no error updates the child's level.
                        // Otherwise an alert is shown and the stored level stays as it was.
                        if (assessments != null && error == null) {
                            childCompetencies.firstOrNull { it.id == competency.id }?.isAchieved = assessmentSelection
                        } else {
                            val alert = DialogUtils.makeAlertDialog(activity, R.string.alert_save_assessment)
                            alert.showSafely(activity)
                        }
                    }
                }
            }
        }
    }
}
