/*
 * Turns workout feedback JSON into model objects. parseFeedbackQuestions maps each array element
 * through parseFeedbackQuestion, which hands its nested options array to parseQuestionOptions and
 * parseQuestionOption. Each field is read through the optInt and optString extensions from utils,
 * with 0 or an empty string passed as defaults. No network call or shared state is involved, and
 * each call builds fresh objects.
 */
package com.privotra.activeworld_dev.api

import com.privotra.activeworld_dev.models.FeedbackQuestion
import com.privotra.activeworld_dev.models.QuestionOption
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import org.json.JSONArray
import org.json.JSONObject

class WorkoutHomeAPI {
    companion object {

        fun parseFeedbackQuestions(jsonArray: JSONArray): ArrayList<FeedbackQuestion> {
            val questionList = ArrayList<FeedbackQuestion>()
            // For an empty array the range 0..-1 is empty, so an empty list is returned.
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole list.
            for (i in 0..jsonArray.length() - 1) {
                val jsonObject = jsonArray.getJSONObject(i)
                val question = parseFeedbackQuestion(jsonObject)
                questionList.add(question)
            }
            return questionList
        }

        fun parseFeedbackQuestion(json: JSONObject): FeedbackQuestion {

            val question = FeedbackQuestion()
            question.id = json.optInt("id", 0, 0)
            question.questionText = json.optString("question_text", "", "")
            question.questionMultiSelection = json.optInt("question_multi_selection", 0, 0)
            question.createdAt = json.optString("created_at", "", "")
            question.updatedAt = json.optString("updated_at", "", "")

            val workoutFeedbackQuestionOptions = json.optJSONArray("workout_feedback_question_options")
            if (workoutFeedbackQuestionOptions != null) {
                // Parse Options
                question.workoutFeedbackQuestionOptions.clear()
                question.workoutFeedbackQuestionOptions.addAll(parseQuestionOptions(workoutFeedbackQuestionOptions))
            }

            return question
        }

        fun parseQuestionOptions(jsonArray: JSONArray): ArrayList<QuestionOption> {
            val questionOptionList = ArrayList<QuestionOption>()
            // The loop has the same empty-range and JSONException behaviour as
            // parseFeedbackQuestions.
            for (i in 0..jsonArray.length() - 1) {
                val option = jsonArray.getJSONObject(i)
                val questionOption = parseQuestionOption(option)
                questionOptionList.add(questionOption)
            }
            return questionOptionList
        }

        fun parseQuestionOption(json: JSONObject): QuestionOption {
            val option = QuestionOption()
            option.id = json.optInt("id", 0, 0)
            option.questionId = json.optInt("question_id", 0, 0)
            option.optionText = json.optString("option_text", "", "")
            option.optionHasFurtherInput = json.optInt("option_has_further_input", 0, 0)
            option.createdAt = json.optString("created_at", "", "")
            option.updatedAt = json.optString("updated_at", "", "")
            return option
        }

    }
}
