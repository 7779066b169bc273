/*
 * Hosts CannotAttendClassFragment full screen with the action bar hidden. onCreate finds the
 * fragment declared in the layout, gives it a reference back to this activity and makes its cancel
 * button finish the screen.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.views.CannotAttendClassFragment

class CannotAttendClassActivity : AppCompatActivity() {

    lateinit var cannotAttendClassFragment: CannotAttendClassFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cannot_attend_class)
        val actionbar = supportActionBar
        actionbar?.hide()
        // The fragment must be declared in activity_cannot_attend_class under this id, so it
        // exists once setContentView returns.
        cannotAttendClassFragment = supportFragmentManager.findFragmentById(R.id.cannot_attend_class_fragment) as CannotAttendClassFragment
        cannotAttendClassFragment.cannotAttendClassActivity =this

        cannotAttendClassFragment.cancelButton.setOnClickListener{ _ ->
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The back key is swallowed. The cancel button closes the screen instead.
     */
    override fun onBackPressed() {
       //Do nothing
    }

}
