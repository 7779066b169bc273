/*
 * Shows the chat list and the message box side by side. onCreate reads the starting tab and gives
 * the messenger fragment a reference to the message box fragment. It then hides the action bar and
 * fills an in-layout header with both pane titles, a back button and an optional centre logo.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.fragments.MessageBoxFragment
import com.privotra.activeworld_dev.fragments.MessengerFragment
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

class MessengerTabletActivity : AppCompatActivity() {
    var initialTabIndex = 0
    lateinit var messageBoxFragment: MessageBoxFragment
    lateinit var messengerFragment: MessengerFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger_tablet)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this);
        initialTabIndex = intent.getIntExtra(MessengerPhoneActivity.EXTRA_INITIAL_TAB_INDEX, 0)
        // This must run in onCreate, because onResume reads the lateinit messengerFragment and
        // would throw if it were not yet set.
        setupFragments()
        setUpActionbar()
    }
	
	override fun onResume() {
        super.onResume()
        // The tab is applied only on the first resume with a nonzero index, then cleared so later
        // resumes leave the current tab alone.
        if (initialTabIndex > 0) {
            messengerFragment.selectTab(initialTabIndex)
            initialTabIndex = 0
        }
    }
	
    fun setupFragments(){
        messageBoxFragment = supportFragmentManager.findFragmentById(R.id.messageBoxFragment) as MessageBoxFragment
        messengerFragment = supportFragmentManager.findFragmentById(R.id.messengerFragment) as MessengerFragment
        messengerFragment.setMessengerActivity(this)
        messengerFragment.setMessageBoxFragment(messageBoxFragment)
    }

    fun setUpActionbar() {
        // The standard action bar is set up but hidden, and the titles below go into header views
        // of activity_messenger_tablet instead.
        val actionbar = ActionBarUtils.setupActionBar(this, "")
        actionbar.hide()
        val theme = AppConfigUtils.centreTheme
        // With no logo configured, the logo container is removed from the layout rather than left
        // empty.
        if (theme.logoUrl.isEmpty()) {
            findViewById<LinearLayout>(R.id.imageLogoLayoutRight).visibility = View.GONE
        } else {
            val url = Utils.processUrl(theme.logoUrl)
            Picasso.get()
                .load(url)
                .clearCache()
                .error(R.drawable.blank_avatar)
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(findViewById<ImageView>(R.id.imageLogoRight), object : Callback {
                    override fun onSuccess() {}
                    // Picasso shows the blank avatar on failure, then this callback hides the
                    // whole logo container, so the placeholder does not stay on screen.
                    override fun onError(e: Exception) {
                        findViewById<LinearLayout>(R.id.imageLogoLayoutRight).visibility = View.GONE
                    }
                })
        }

        val backbtnLayoutLeft = findViewById<RelativeLayout>(R.id.backBtnLayoutLeft)
        // The left back button runs the activity's normal back handling.
        backbtnLayoutLeft.setOnClickListener { onBackPressed() }
        val titleLeft = findViewById<TextView>(R.id.titleViewLeft)
        titleLeft.text = getString(R.string.chats)
        val titleRight = findViewById<TextView>(R.id.titleViewRight)
        titleRight.text = getString(R.string.message_box)
    }
}
