/*
 * Shows a program name, a student's level name and that level's icon, all taken from objects
 * passed in the launching Intent, then passes the student on to the class list. onCreate reads the
 * serialized extras and fills the labels. It then finds the full Level record in UserUtils.levels
 * by the student level's id so the icon path is known. bookClassButtonClicked starts
 * ClassListActivity with the same student.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class LevelConfirmationActivity : AppCompatActivity() {

    /**
     * Nullable state filled from the Intent in onCreate; each field stays null when its extra is
     * absent.
     */
    var student:Student? = null
    var program: Program? = null
    var studentLevel: StudentLevel? = null
    /**
     * The entry from UserUtils.levels whose id matches studentLevel.levelId; stays null when
     * nothing matches.
     */
    var level: Level? = null
    lateinit var programLabel: TextView
    lateinit var levelDescriptionLabel: TextView
    lateinit var levelImageView: ImageView

    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_PROGRAM = "EXTRA_PROGRAM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_confirmation)

        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.level)

        // The nullable casts turn a missing extra into null, but an extra of another type throws
        // ClassCastException.
        program = this.intent.getSerializableExtra(LevelConfirmationActivity.EXTRA_PROGRAM) as Program?
        student = this.intent.getSerializableExtra(LevelConfirmationActivity.EXTRA_STUDENT) as Student?
        studentLevel = this.intent.getSerializableExtra(BookingStudentDetailsActivity.EXTRA_STUDENT_LEVEL) as StudentLevel?

        programLabel = findViewById<TextView>(R.id.programLabel)
        levelDescriptionLabel = findViewById<TextView>(R.id.descriptionLabel)
        levelImageView = findViewById<ImageView>(R.id.levelImageView)

        programLabel.text = program?.name ?: ""
        levelDescriptionLabel.text = studentLevel?.levelName ?: ""

        // Linear scan that keeps the first level with a matching id and stops there.
        for (availableLevel in UserUtils.levels) {
            if (availableLevel.id == studentLevel?.levelId) {
                level = availableLevel
                break
            }
        }

        // The image view keeps its layout content unless there is a student level and the matched
        // level has a non-empty icon path.
        if (studentLevel != null) {
            var imageUrl = level?.iconPath ?: ""

            if (imageUrl.isNotEmpty()) {
                Picasso.get()
                    .load(imageUrl)
                    .clearCache()
                    .resizeWithWidthResId(R.dimen.class_image_size)
                    .into(levelImageView)
            }
        }
    }

    fun bookClassButtonClicked(view: View) {
        val intent = Intent(this, ClassListActivity::class.java)
        // Only the student is forwarded, and it may be null if the launching Intent carried none.
        intent.putExtra(ClassListActivity.EXTRA_STUDENT, student)
        startActivity(intent)
    }
}
