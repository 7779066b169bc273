/*
 * Shows a list of yes/no assessment questions and passes every answer tap to the booking activity.
 * The base adapter inflates or reuses each row and fills the question label; this class then sets
 * the radio group to match the stored answer and adds the tap listeners.
 */
package com.privotra.primelane.views

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup

import com.privotra.primelane.BookingStudentDetailsActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.LevelAssessmentQuestion

class LevelAssessmentQuestionAdapter(var activity:BookingStudentDetailsActivity, objects: ArrayList<LevelAssessmentQuestion>) :
        ArrayAdapter<LevelAssessmentQuestion>(activity, R.layout.level_assessment_question_item_view, R.id.questionLabel,
                objects){

    var questions = objects

    /**
     * The rows are recycled, so each bind resets both the radio state and the listeners. This
     * keeps the position and question in each lambda matched to the row now on screen.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val question = getItem(position)!!
        val view = super.getView(position, convertView, parent)

        // A null answer clears the group, so a reused row does not keep the check from an earlier
        // question.
        if (question.isYes != null) {
            view.findViewById<RadioGroup>(R.id.radioGroup).check(if (question.isYes!!) R.id.yesButton else R.id.noButton)
        }
        else{
            view.findViewById<RadioGroup>(R.id.radioGroup).clearCheck()
        }

        view.findViewById<RadioButton>(R.id.yesButton).setOnClickListener {
            activity.answerButtonClicked(position, view.findViewById(R.id.radioGroup), R.id.yesButton, question, true)
        }
        view.findViewById<RadioButton>(R.id.noButton).setOnClickListener {
            activity.answerButtonClicked(position, view.findViewById(R.id.radioGroup), R.id.noButton, question, false)
        }

        return view
    }

}
