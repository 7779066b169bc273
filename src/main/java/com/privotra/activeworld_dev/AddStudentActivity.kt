/*
 * Hosts the AddStudentFragment from its layout and fills its last-name field with a default name
 * from the intent. onCreate stores the name on the fragment, and onResume writes it into the
 * field. A flag limits that write to once per fresh launch.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.fragments.AddStudentFragment
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class AddStudentActivity : AppCompatActivity() {
    companion object {
        val DEFAULT_LAST_NAME = "DEFAULT_LAST_NAME"
    }

    lateinit var addStudentFragment: AddStudentFragment

    /**
     * True from a fresh onCreate until the first onResume writes the default name.
     */
    private var shouldApplyDefaultLastName = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_student)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this)
        addStudentFragment = supportFragmentManager.findFragmentById(R.id.add_student_fragment) as AddStudentFragment
        // An absent extra becomes an empty string, so the later setText never receives null.
        addStudentFragment.defaultLastName = intent.getStringExtra(DEFAULT_LAST_NAME) ?: ""
        // After recreation savedInstanceState is non-null, so the default is not written over the
        // field's restored text.
        shouldApplyDefaultLastName = savedInstanceState == null
    }

    override fun onResume() {
        super.onResume()
        // The field is set to defaultLastName only on the first resume, so text typed before a
        // pause is kept.
        if (shouldApplyDefaultLastName) {
            addStudentFragment.lastNameField.setText(addStudentFragment.defaultLastName)
            shouldApplyDefaultLastName = false
        }
    }

    /**
     * Skips super, so closing depends on confirmCancellation invoking the lambda, which finishes
     * with a slide-down transition.
     */
    override fun onBackPressed() {
       addStudentFragment.confirmCancellation { finish()
           overridePendingTransition(
               R.anim.slide_down_in_animation,
               R.anim.slide_down_out_animation
           )}
    }
}
