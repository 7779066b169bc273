/*
 * Hosts an AddStudentFragment from the layout, passes it a default last name from the intent and
 * tints its top bar with the selected centre's colour. The last-name field is filled in onResume
 * rather than onCreate, and defaultLastNameApplied records whether that has happened. Back presses
 * go through the fragment's cancellation confirmation before closing with a slide-down animation.
 */
package com.privotra.primelane

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.AddStudentFragment

class AddStudentActivity : AppCompatActivity() {

    lateinit var addStudentFragment: AddStudentFragment
    private var defaultLastNameApplied = false

    companion object {
        val DEFAULT_LAST_NAME = "DEFAULT_LAST_NAME"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_student)
        getSupportActionBar()?.hide();

        ViewUtils.setStatusBarColor(this)
        addStudentFragment = supportFragmentManager.findFragmentById(R.id.add_student_fragment) as AddStudentFragment
        addStudentFragment.defaultLastName = intent.getStringExtra(DEFAULT_LAST_NAME) ?: ""
        // On recreation with saved state the flag starts true, so a field restored by the system
        // is not overwritten with the default.
        defaultLastNameApplied = savedInstanceState != null
        val centre = UserUtils.selectedCentre
        // Skipping an empty colour avoids Color.parseColor throwing on it.
        if (centre.color.length > 0) {
            addStudentFragment.topBar.setBackgroundColor(Color.parseColor(centre.color))
        }

    }

    override fun onResume() {
        super.onResume()
        // The default last name is filled in only on the first resume, so anything typed is kept.
        if (!defaultLastNameApplied) {
            addStudentFragment.lastNameField.setText(addStudentFragment.defaultLastName)
            defaultLastNameApplied = true
        }
    }

    override fun onBackPressed() {
        // finish and the animation override run only if the fragment invokes the callback.
        // overridePendingTransition follows finish so that it applies to this exit.
        addStudentFragment.confirmCancellation {
            finish()
            overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
        }
    }
}
