/*
 * Hosts the pre-exercise questions fragment for a student in a dialog the user cannot close.
 * onCreate looks up the fragment, hands it the student and this dialog, and loads its data. show()
 * passes the current student again for later shows. cancel, dismiss and back presses are
 * overridden to do nothing.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.fragments.PreExerciseQuestionsFragment
import com.privotra.activeworld_dev.models.Student
import com.privotra.primelane.R

class PreExerciseQuestionsDialog(private val activity: AppCompatActivity) : Dialog(activity) {

    /**
     * Assigned in onCreate; show() reads it only after super.show(), which runs onCreate on first
     * display.
     */
    lateinit var preExerciseQuestionsFragment: PreExerciseQuestionsFragment
    var student: Student? = null

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_pre_questions)

        // The fragment is found by id in the activity's fragment manager; the cast throws if no
        // PreExerciseQuestionsFragment is there.
        preExerciseQuestionsFragment = this.activity.supportFragmentManager.findFragmentById(R.id.pre_questions_fragment
        ) as PreExerciseQuestionsFragment
        preExerciseQuestionsFragment.student = student
        preExerciseQuestionsFragment.fromStudentProfile = false
        preExerciseQuestionsFragment.containerDialog = this
        preExerciseQuestionsFragment.loadData()
    }

    override fun show() {
        super.show()

        preExerciseQuestionsFragment.student = student
    }

    /**
     * These overrides make cancel and dismiss calls, including ones from code, and the back button
     * have no effect.
     */
    override fun cancel() {}

    override fun dismiss() {}
    override fun onBackPressed() {}
}
