/*
 * Hosts the chat list on phones. It reads an optional starting tab from the intent, links the
 * embedded messenger fragment back to this activity, and selects that tab when the screen first
 * resumes.
 */
package com.privotra.activeworld_dev

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.MessengerFragment
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class MessengerPhoneActivity : AppCompatActivity() {
    var initialTabIndex = 0
    lateinit var messengerFragment: MessengerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this);
        val title = getString(R.string.chats)
        ActionBarUtils.setupActionBar(this, title)
        initialTabIndex = intent.getIntExtra(EXTRA_INITIAL_TAB_INDEX, 0)
        messengerFragment = supportFragmentManager.findFragmentById(R.id.messengerFragment) as MessengerFragment
        messengerFragment.setMessengerActivity(this)
    }
    override fun onResume() {
        super.onResume()
        // Index 0 is the default and needs no call. Resetting afterwards means only the first
        // resume switches tabs, so later resumes keep whatever tab the user chose.
        if (initialTabIndex > 0) {
            messengerFragment.selectTab(initialTabIndex)
            initialTabIndex = 0
        }
    }

    companion object {
        /**
         * Key for the starting tab index; MessengerTabletActivity reads the same key.
         */
        val EXTRA_INITIAL_TAB_INDEX = "EXTRA_INITIAL_TAB_INDEX"
    }

}
