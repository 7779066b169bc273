/*
 * Shows one student's competencies for a class as a header row followed by assessment rows, each
 * with a radio group for the result and a nested list of child competencies. Picking a result
 * sends it through InstructorStudentAssessmentAPI.assessStudent. Only a successful reply writes
 * the new level into the matching Competency. Each row builds a StudentAssessmentChildAdapter for
 * its children and tells it whether the row is last, so the children decide where the separator
 * line goes.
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

class StudentAssessmentAdapter(val activity: AppCompatActivity, var competencies: ArrayList<Competency>, val studentClass: StudentClass, val classInstance: ClassInstance) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position 0 uses the header layout and every other position uses the item layout, with the
     * layout id doubling as the view type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) R.layout.student_assessment_list_header else R.layout.competencies_item_view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == R.layout.student_assessment_list_header) {
            val view = LayoutInflater.from(activity).inflate(R.layout.student_assessment_list_header, parent, false)
            return StudentAssessmentHeaderViewHolder(view)
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.competencies_item_view, parent, false)
        return StudentAssessmentItemViewHolder(view)
    }

    /**
     * Positions index competencies directly, so the entry at index 0 sits under the header, and an
     * empty list shows no rows, not even the header.
     */
    override fun getItemCount(): Int {
        return competencies.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemViewType = getItemViewType(position)

        if (itemViewType == R.layout.student_assessment_list_header) return

        val competency = competencies[position]
        val viewHolder = holder as StudentAssessmentItemViewHolder
        var adapter = StudentAssessmentChildAdapter(activity, competency.childCompetencies, studentClass, classInstance, false)

        // Disabling a RadioGroup does not disable its buttons, so each button copies the group's
        // enabled state.
        viewHolder.checkRadioGroup.isEnabled = UserUtils.permissions.contains("member-assessment")
        for (i in 0 until viewHolder.checkRadioGroup.childCount) {
            viewHolder.checkRadioGroup.getChildAt(i).isEnabled = viewHolder.checkRadioGroup.isEnabled
        }
        // The listener is removed before clearCheck and check, so a recycled row does not send a
        // save for an old competency or for the restored value.
        viewHolder.checkRadioGroup.setOnCheckedChangeListener(null)
        viewHolder.checkRadioGroup.clearCheck()
        viewHolder.separateLine.visibility = View.VISIBLE

        // The last row hides its own separator and tells the child adapter not to draw one under
        // its final child.
        if (position == competencies.size - 1) {
            viewHolder.separateLine.visibility = View.GONE
            adapter = StudentAssessmentChildAdapter(activity, competency.childCompetencies, studentClass, classInstance, true)
        }

        // With children present, the child adapter draws the line under its last child instead;
        // for example, a non-last row with three children shows it under child index 2.
        if (competency.childCompetencies.isNotEmpty()) {
            viewHolder.separateLine.visibility = View.GONE
        }

        viewHolder.adapter = adapter
        viewHolder.childCompetenciesRecyclerView.adapter = viewHolder.adapter
        viewHolder.competencyNameLabel.text = competency.name

        // A level of zero or less leaves the group cleared, and a positive level is mapped to its
        // button id.
        if (competency.isAchieved > 0) {
            val checkedRadioButtonId = ApiUtils.checkedAssessmentButton(competency.isAchieved)
            viewHolder.checkRadioGroup.check(checkedRadioButtonId)
        }

        viewHolder.checkRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val assessmentSelection = ApiUtils.getAssessmentSelection(checkedId)
            // A selection of 0 sends nothing, and with no network the new check stays on screen
            // but no request is made.
            if (assessmentSelection != 0) {
                if (!NetworkUtils.isNetworkAvailable(activity, true)) return@setOnCheckedChangeListener

                val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

                InstructorStudentAssessmentAPI.assessStudent(activity, studentClass.studentId, competency.id, studentClass.levelId, studentClass.programId, classInstance.activityId, assessmentSelection) { assessments, error ->
                    activity.runOnUiThread {
                        if (progress != null) progress.cancelSafely()

                        if (assessments != null && error == null) {
                            // The entry is found by id in the current list. On failure the model
                            // keeps its old level, so a later rebind shows that level again.
                            competencies.firstOrNull { it.id == competency.id }?.isAchieved = assessmentSelection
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
