/*
 * Shows each level-assessment question as a row whose yes/no radio group mirrors the question's
 * stored answer. Each button tap goes back to the booking activity with the row position, group,
 * button id, question and chosen value.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup

import com.privotra.activeworld_dev.BookingStudentDetailsActivity
import com.privotra.activeworld_dev.models.LevelAssessmentQuestion
import com.privotra.primelane.R

class LevelAssessmentQuestionAdapter(var activity: BookingStudentDetailsActivity, var questions: ArrayList<LevelAssessmentQuestion>) :
    ArrayAdapter<LevelAssessmentQuestion>(activity, R.layout.level_assessment_question_item_view, R.id.questionLabel, questions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val question = getItem(position)!!
        // The superclass inflates the row, or reuses convertView, and puts the question's string
        // form into questionLabel.
        val view = super.getView(position, convertView, parent)

        question.isYes?.also { answer ->
            val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
            radioGroup.check(if (answer) R.id.yesButton else R.id.noButton)
        } ?: run {
            val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
            radioGroup.clearCheck()
        }

        // Listeners are set again on every call so they capture this row's position and question,
        // not those of the row the view last showed.
        view.findViewById<RadioButton>(R.id.yesButton).setOnClickListener {
            val radioGroup: RadioGroup = view.findViewById(R.id.radioGroup)
            activity.answerButtonClicked(position, radioGroup, R.id.yesButton, question, true)
        }
        view.findViewById<RadioButton>(R.id.noButton).setOnClickListener {
            val radioGroup: RadioGroup = view.findViewById(R.id.radioGroup)
            activity.answerButtonClicked(position, radioGroup, R.id.noButton, question, false)
        }
        return view
    }
}
