/*
 * Hosts the AddRelativeFragment from its layout with setDialog(false). It passes the fragment a
 * default last name and, if one was sent, a relative to preselect. Back presses go through the
 * fragment's cancellation check rather than the default behaviour.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.fragments.AddRelativeFragment
import com.privotra.activeworld_dev.models.Relative
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class AddRelativeActivity : AppCompatActivity() {
    companion object {
        val DEFAULT_LAST_NAME = "DEFAULT_LAST_NAME"
        val SELECTED_RELATIVE = "SELECTED_RELATIVE"
    }

    lateinit var addRelativeFragment: AddRelativeFragment

    var selectedRelative: Relative? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_relative)
        ViewUtils.applyEdgeToEdgeInsets(this)

        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this)
        addRelativeFragment =
            supportFragmentManager.findFragmentById(R.id.add_relative_fragment) as AddRelativeFragment
        addRelativeFragment.setDialog(false)
        // An absent extra becomes an empty string, so defaultLastName is never null.
        addRelativeFragment.defaultLastName = intent.getStringExtra(DEFAULT_LAST_NAME) ?: ""

        // Nullable cast, null when no relative was passed. The fragment's selectedRelative is set
        // only when a value exists and otherwise keeps its own value.
        selectedRelative = intent.getSerializableExtra(SELECTED_RELATIVE) as Relative?
        selectedRelative?.let {
            addRelativeFragment.selectedRelative = it
        }

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Does not call super. The screen closes only when the lambda given to confirmCancellation
     * runs, which finishes with a slide-down transition.
     */
    override fun onBackPressed() {
        addRelativeFragment.confirmCancellation {
            finish()
            overridePendingTransition(
                R.anim.slide_down_in_animation,
                R.anim.slide_down_out_animation
            )
        }
    }
}
