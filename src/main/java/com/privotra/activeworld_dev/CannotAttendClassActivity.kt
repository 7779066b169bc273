/*
 * Hosts the CannotAttendClassFragment declared in its layout, with the action bar hidden. It hands
 * the fragment a reference to itself and makes the fragment's cancel button close the screen.
 * System back is ignored, so that button is the way out.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.fragments.CannotAttendClassFragment
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class CannotAttendClassActivity : AppCompatActivity() {

    lateinit var cannotAttendClassFragment: CannotAttendClassFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cannot_attend_class)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()

        // The cast throws if the layout's fragment at this id has another type; the layout
        // fragment exists once setContentView returns.
        cannotAttendClassFragment = supportFragmentManager.findFragmentById(R.id.cannot_attend_class_fragment) as CannotAttendClassFragment
        cannotAttendClassFragment.setCannotAttendClassActivity(this)

        // This is the only close path, since onBackPressed below does nothing.
        cannotAttendClassFragment.cancelButton.setOnClickListener(View.OnClickListener {
            finish()
        })

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Left empty on purpose so system back does not close this screen. The cancel button closes
     * it instead.
     */
    override fun onBackPressed() {}
}
