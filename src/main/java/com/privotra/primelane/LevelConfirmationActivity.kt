/*
 * Shows the level a student has been placed at in a program and lets the user go on to book a
 * class. onCreate reads the program, student and student level from the launching intent and fills
 * the two labels. It then finds the matching Level in UserUtils.levels by id and loads that
 * level's icon. The button handler passes the student on to ClassListActivity.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.Program
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.clearCache

class LevelConfirmationActivity : AppCompatActivity() {

    /**
     * Each of these stays null when the intent lacks its extra, and the labels then show empty
     * text.
     */
    var program: Program? = null
    var student: Student? = null
    var studentLevel: StudentLevel? = null
    var level: Level? = null
    lateinit var programLabel : TextView
    lateinit var levelDescriptionLabel : TextView
    lateinit var levelImageView : ImageView


    companion object {
        val EXTRA_PROGRAM = "EXTRA_PROGRAM"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_confirmation)
        ActionBarUtils.setupActionBar(this, R.string.level)

        program = intent.getSerializableExtra(EXTRA_PROGRAM) as Program?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        studentLevel = intent.getSerializableExtra(BookingStudentDetailsActivity.EXTRA_STUDENT_LEVEL) as StudentLevel?

        programLabel = findViewById<TextView>(R.id.programLabel)
        levelDescriptionLabel = findViewById<TextView>(R.id.descriptionLabel)
        levelImageView = findViewById<ImageView>(R.id.levelImageView)

        programLabel.text = program?.name ?: ""
        levelDescriptionLabel.text = studentLevel?.levelName ?: ""

        // The !! runs inside the predicate, so a missing student level throws only when
        // UserUtils.levels has at least one entry. An empty list or no matching id simply leaves
        // level null.
        level = UserUtils.levels.firstOrNull { it.id == studentLevel!!.levelId }

        studentLevel?.let {
            // The image is loaded only when a matching level exists and its iconPath is non-empty;
            // otherwise the image view keeps what the layout gives it.
            val iconPath = level?.iconPath ?: ""

            if (iconPath.isNotEmpty()) {
                Picasso.get()
                    .load(iconPath)
                    .clearCache()
                    .fit()
                    .into(levelImageView)
            }
        }

    }

    /**
     * Only the student is forwarded; the program and level are not passed on.
     */
    fun bookClassButtonClicked(view: View) {
        val intent = Intent(this, ClassListActivity::class.java)
        intent.putExtra(ClassListActivity.EXTRA_STUDENT, student)
        startActivity(intent)
    }
}
