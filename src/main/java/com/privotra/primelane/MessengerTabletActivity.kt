/*
 * Hosts the two-pane tablet chats screen, with the chat list in one fragment and the message box
 * in the other. onCreate inflates the layout, then wires the fragments, then builds the screen's
 * own navigation bars in place of the action bar. setupFragments passes both this activity and the
 * message box fragment to the messenger fragment, so the list pane holds a reference to the other
 * pane. setUpActionbar hides the real action bar, tints both bars with the centre colour, loads
 * the theme logo and sets the titles and the back handler.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.views.MessageBoxFragment
import com.privotra.primelane.views.MessengerFragment

class MessengerTabletActivity : AppCompatActivity() {
    lateinit var messengerFragment: MessengerFragment
    lateinit var messageBoxFragment: MessageBoxFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger_tablet)
        ViewUtils.setStatusBarColor(this)
        setupFragments()
        setUpActionbar()
    }

    fun setupFragments() {
        // Both lookups use unchecked casts, so a missing or differently typed fragment in the
        // layout throws here.
        messageBoxFragment = this.supportFragmentManager.findFragmentById(R.id.messageBoxFragment) as MessageBoxFragment
        messengerFragment = this.supportFragmentManager.findFragmentById(R.id.messengerFragment) as MessengerFragment
        messengerFragment.setMessengerActivity(this)
        messengerFragment.setMessageBoxFragment(messageBoxFragment)
    }

    fun setUpActionbar() {
        // The action bar is set up with an empty title and then hidden, so the layout's left and
        // right bars stand in for it.
        ActionBarUtils.setupActionBar(this, "").hide()
        val theme = UserUtils.getCentreTheme()
        // An empty colour code leaves both bars with the colour from the layout.
        if (theme.colorCode.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.navigationBarLeft).setBackgroundColor(UserUtils.getCentreColor())
            findViewById<LinearLayout>(R.id.navigationBarRight).setBackgroundColor(UserUtils.getCentreColor())
        }

        // With no logo URL, the whole right logo container is hidden instead of showing an empty
        // image.
        if (theme.logoUrl.isEmpty()) {
            findViewById<LinearLayout>(R.id.imageLogoLayoutRight).visibility = View.GONE
        } else {
            val url = Utils.processUrl(theme.logoUrl)
            // On a failed load the error drawable is set, but onError then hides the container, so
            // that drawable does not stay visible, and a successful load needs no extra step.
            Picasso.get().load(url).clearCache().error(R.drawable.blank_avatar).into(findViewById<ImageView>(R.id.imageLogoRight), object : Callback {
                override fun onSuccess() {}
                override fun onError(e: Exception) {
                    findViewById<LinearLayout>(R.id.imageLogoLayoutRight).visibility = View.GONE
                }

            })
        }

        findViewById<RelativeLayout>(R.id.backBtnLayoutLeft).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.titleViewLeft).text = getString(R.string.chats)
        findViewById<TextView>(R.id.titleViewRight).text = getString(R.string.message_box)
    }
}
