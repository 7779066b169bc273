/*
 * Lists a student's competencies for one class instance and lets an instructor record an
 * achievement level for each through a radio group. Slot 0 is always a header, so the first
 * element of competencies is never shown as a row. Each row nests its own child adapter for
 * sub-competencies. A selection is sent to the assessment API, and only after a successful reply
 * is the matching competency's isAchieved updated.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R
import com.privotra.primelane.api.InstructorStudentAssessmentAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Competency
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

class StudentAssessmentAdapter(val activity: AppCompatActivity,
                               var competencies: ArrayList<Competency>,
                               val studentClass: StudentClass,
                               val classInstance: ClassInstance) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are layout resource ids, so the type alone decides which layout to inflate.
        if (viewType == R.layout.student_assessment_list_header) {
            val headerView = LayoutInflater
                .from(activity)
                .inflate(R.layout.student_assessment_list_header, parent, false)
            return StudentAssessmentHeaderViewHolder(headerView)
        }
        val view = LayoutInflater
            .from(activity)
            .inflate(R.layout.competencies_item_view, parent, false)
        return StudentAssessmentItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return competencies.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return R.layout.student_assessment_list_header
        }
        return R.layout.competencies_item_view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = getItemViewType(position)
        if (viewType == R.layout.student_assessment_list_header) return //don't bind header layout

        val competencyItem = competencies[position]

        val competencyViewHolder = holder as StudentAssessmentItemViewHolder

        // A new child adapter is built on every bind, so a recycled row never keeps the previous
        // item's sub-competencies.
        var childAdapter = StudentAssessmentChildAdapter(activity,
            competencyItem.childCompetencies, studentClass, classInstance, false)
        // Editing needs both permissions; enabling a RadioGroup does not cascade to its buttons,
        // so the loop copies the state onto each child.
        competencyViewHolder.checkRadioGroup.isEnabled = UserUtils.permissions.contains("pathway")
                                                        && UserUtils.permissions.contains("student-assessment")
        for (i in 0 until competencyViewHolder.checkRadioGroup.childCount) {
            competencyViewHolder.checkRadioGroup.getChildAt(i).isEnabled = competencyViewHolder.checkRadioGroup.isEnabled
        }
        // The listener is detached before clearing and before the later check() call, so resetting
        // a recycled row or showing the stored value never sends an assessment.
        competencyViewHolder.checkRadioGroup.setOnCheckedChangeListener(null)
        competencyViewHolder.checkRadioGroup.clearCheck()
        competencyViewHolder.separateLine.visibility = View.VISIBLE
        // With 3 competencies, positions 1 and 2 are bound and position 2 is last: its separator
        // is hidden and its child adapter gets true as the final argument.
        if (position == competencies.size - 1) {
            competencyViewHolder.separateLine.visibility = View.GONE
            childAdapter = StudentAssessmentChildAdapter(activity,
                competencyItem.childCompetencies, studentClass, classInstance, true)
        }
        if (competencyItem.childCompetencies.isNotEmpty()) {
            //Don't show separator line if item contains sub competencies
            competencyViewHolder.separateLine.visibility = View.GONE
        }
        competencyViewHolder.adapter = childAdapter
        competencyViewHolder.childCompetenciesRecyclerView
            .adapter = competencyViewHolder.adapter
        competencyViewHolder.competencyNameLabel.text = competencyItem.name

        // A value of 0 leaves the group cleared; a positive value is mapped to the button id to
        // preselect.
        if (competencyItem.isAchieved > 0) {

            val checkedButtonId = ApiUtils.checkedAssessmentButton(competencyItem.isAchieved)

            competencyViewHolder.checkRadioGroup.check(checkedButtonId)
        }

        //top level radio group
        competencyViewHolder.checkRadioGroup.setOnCheckedChangeListener {
            _, checkedId ->
            val achievementInt = ApiUtils.getAssessmentSelection(checkedId)

            // Selections that map to 0 send nothing.
            if (achievementInt == 0) return@setOnCheckedChangeListener

            //api call
            if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                return@setOnCheckedChangeListener
            }

            val progressDialog = DialogUtils
                .showProgressDialogSafely(activity, "", "", true, true)

            InstructorStudentAssessmentAPI.assessStudent(activity,
                studentClass.studentId,
                competencyItem.id,
                studentClass.levelId,
                studentClass.programId,
                classInstance.activityId,
                achievementInt) {
                result, error ->

                activity.runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (result != null && error == null) {
                        // The entry is found by id rather than position; on failure the model
                        // keeps its old value while the radio group still shows the new choice.
                        competencies.firstOrNull { it.id == competencyItem.id }?.isAchieved = achievementInt
                        return@runOnUiThread
                    }
                    DialogUtils.makeAlertDialog(activity, R.string.alert_save_assessment)
                        .showSafely(activity)
                }
            }

        }
    }

}
