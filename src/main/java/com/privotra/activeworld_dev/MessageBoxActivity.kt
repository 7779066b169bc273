/*
 * Shows one chat: reads the contact and chat type from the launching intent, hands both to the
 * embedded message box fragment, and retitles the action bar with the contact's name. Going back
 * returns whether a message was sent.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.MessageBoxFragment
import com.privotra.activeworld_dev.fragments.MessengerFragment
import com.privotra.activeworld_dev.models.AWMessengerContact
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class MessageBoxActivity : AppCompatActivity() {

    lateinit var receiverContact : AWMessengerContact
    lateinit var messageBoxFragment: MessageBoxFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger_box)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this);
        val title = getString(R.string.message_box)
        setupActionbar(title)
        // The launching intent must carry an AWMessengerContact under this key; if it is absent or
        // of another type, the cast throws and the screen fails to open.
        receiverContact = intent.getSerializableExtra(MessengerFragment.EXTRA_CHAT_DATA) as AWMessengerContact
        messageBoxFragment = supportFragmentManager.findFragmentById(R.id.messageBoxFragment) as MessageBoxFragment
        messageBoxFragment.setChatType( intent.getStringExtra(MessengerFragment.EXTRA_CHAT_TYPE) ?: "")
        messageBoxFragment.setReceiverContact(receiverContact)

        setupActionbar( receiverContact.displayedName )
    }

    fun setupActionbar(actionbarName: String){
        ActionBarUtils.setupActionBar(this, actionbarName)
    }

    override fun onBackPressed() {
        val i = Intent()
        val messageSent = messageBoxFragment.isMessageSentSuccessful()
        // The caller always gets RESULT_OK; this boolean under "result" says whether the fragment
        // reports a successful send.
        i.putExtra("result",messageSent)
        setResult(RESULT_OK, i)
        finish()
    }
}
