/*
 * A question with its options. The options list reference is fixed, so the list is filled in
 * place.
 */
package com.privotra.activeworld_dev.models

class FeedbackQuestion {
    var id: Int = 0
    var questionText: String = ""
    var questionMultiSelection: Int = 0
    var createdAt: String = ""
    var updatedAt: String = ""
    val workoutFeedbackQuestionOptions = ArrayList<QuestionOption>()
}
