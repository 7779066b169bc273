/*
 * Hosts an AddRelativeFragment from the layout as a full screen rather than a dialog. It seeds the
 * fragment with a default last name and, if the intent carries one, a Relative to edit. The
 * fragment's top bar takes the selected centre's colour when that colour string is non-empty. Back
 * presses ask the fragment to confirm cancellation before the activity finishes with a slide-down
 * animation.
 */
package com.privotra.primelane

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.Relative
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.AddRelativeFragment

class AddRelativeActivity : AppCompatActivity() {

    lateinit var addRelativeFragment: AddRelativeFragment
    var selectedRelative: Relative? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_relative)
        getSupportActionBar()?.hide();

        ViewUtils.setStatusBarColor(this)
        addRelativeFragment = supportFragmentManager.findFragmentById(R.id.add_relative_fragment) as AddRelativeFragment
        addRelativeFragment.dialog = false
        // With no extra, the default last name is the empty string.
        addRelativeFragment.defaultLastName = intent.getStringExtra(DEFAULT_LAST_NAME) ?: ""

        val centre = UserUtils.selectedCentre
        // An empty colour is skipped because Color.parseColor throws IllegalArgumentException on
        // strings it cannot parse, while a value such as "#FF0000" is applied.
        if (centre.color.length > 0) {
            addRelativeFragment.topBar.setBackgroundColor(Color.parseColor(centre.color))
        }

        // Stays null when the extra is absent, and the fragment's own selectedRelative is then not
        // touched.
        selectedRelative = intent.getSerializableExtra(SELECTED_RELATIVE) as Relative?

        selectedRelative?.let {
            addRelativeFragment.selectedRelative = it
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        addRelativeFragment.confirmCancellation {
            finish()
            overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
        }
    }

    companion object {
        val DEFAULT_LAST_NAME = "DEFAULT_LAST_NAME"
        val SELECTED_RELATIVE = "SELECTED_RELATIVE"
    }
}
