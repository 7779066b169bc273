/*
 * Hosts the phone chats screen: it inflates the layout, colours the status bar, titles the action
 * bar, then finds the layout's messenger fragment and gives it this activity.
 */
package com.privotra.primelane

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.MessengerFragment

class MessengerPhoneActivity : AppCompatActivity() {
    lateinit var messengerFragment: MessengerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger)
        ViewUtils.setStatusBarColor(this)
        ActionBarUtils.setupActionBar(this, getString(R.string.chats))
        // The unchecked cast throws if the layout has no fragment with this id or it has another
        // type, and the lookup has to follow setContentView, which inflates that fragment.
        messengerFragment = this.supportFragmentManager.findFragmentById(R.id.messengerFragment) as MessengerFragment
        messengerFragment.setMessengerActivity(this)
    }
}
