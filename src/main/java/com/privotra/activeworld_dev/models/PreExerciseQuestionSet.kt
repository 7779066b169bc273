/*
 * Builds a pre-exercise questionnaire with seven fixed screening questions, q_1 to q_7, which go
 * into questions at construction, while the two agreement statements live in separate fields
 * outside that list. Each question holds its own isChecked flag, and copy transfers answers from
 * another set onto this set's existing question objects rather than replacing them, so references
 * to this set's questions stay valid.
 */
package com.privotra.activeworld_dev.models

class PreExerciseQuestionSet {
    var id:Int = 0
    var studentId:Int = 0
    var year:String = ""
    /**
     * Declared val, so the list object itself never changes, and its contents are filled once by
     * init.
     */
    val questions = ArrayList<PreExerciseQuestion>()
    val agreementQuestion1 =
        PreExerciseQuestion(
            "q_9",
            "I agree that if any of the information declared (above or herein) changes following the submission of this form,\nI will inform the centre and present for additional " +
                    "assessment in person by authorised staff before continuing to use the facilities."
        )
    val agreementQuestion2 =
        PreExerciseQuestion(
            "q_8",
            "I believe that to the best of my knowledge, all the information I have supplied is correct."
        )

    /**
     * Runs after the property initializers, so every instance starts with the same seven unchecked
     * questions in q_1 to q_7 order, which copy relies on when it matches answers by index.
     */
    init {
        questions.addAll(
            arrayListOf(
                PreExerciseQuestion(
                    "q_1",
                    "Has your doctor ever told you that you have a heart condition or have you ever suffered a stroke?"
                ),
                PreExerciseQuestion(
                    "q_2",
                    "Do you ever experience unexplained pains in your chest at rest or during physical activity/exercise?"
                ),
                PreExerciseQuestion(
                    "q_3",
                    "Do you ever feel faint or have spells of dizziness during physical activity/exercise that causes " +
                            "you to lose balance?"
                ),
                PreExerciseQuestion(
                    "q_4", "Have you had an asthma attack requiring immediate medical " +
                            "attention at any time over the last 12 months?"
                ),
                PreExerciseQuestion(
                    "q_5",
                    "If you have diabetes (type I or type II) have you had trouble controlling your blood glucose in the last 3 months?"
                ),
                PreExerciseQuestion(
                    "q_6",
                    "Do you have any diagnosed muscle, bone or joint problems that you have been told could be " +
                            "made worse by participating in physical activity/exercise?"
                ),
                PreExerciseQuestion(
                    "q_7",
                    "Do you have any other medical condition(s) that may make it dangerous for you to participate in physical" +
                            " activity/exercise?"
                )

                )
        )
    }

    /**
     * Copies the ids, the year and every checked state from questionSet, but not the question
     * texts. Answers are matched by list index, so questionSet.questions must have at least as
     * many entries as this.questions or an IndexOutOfBoundsException is thrown.
     */
    fun copy(questionSet: PreExerciseQuestionSet) {
        this.id = questionSet.id
        this.studentId = questionSet.studentId
        this.year = questionSet.year
        this.agreementQuestion1.isChecked = questionSet.agreementQuestion1.isChecked
        this.agreementQuestion2.isChecked = questionSet.agreementQuestion2.isChecked
        val size = this.questions.size
        for (i in 0 until size) {
            this.questions[i].isChecked = questionSet.questions[i].isChecked
        }
    }

}
