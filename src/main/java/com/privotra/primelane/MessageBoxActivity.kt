/*
 * Hosts the message box fragment for one conversation. onCreate gives the fragment the chat type
 * and the receiving contact from the intent, then titles the action bar with the contact's name.
 * Going back returns whether a message was sent.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.models.AWMessengerContact
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.MessageBoxFragment
import com.privotra.primelane.views.MessengerFragment

class MessageBoxActivity : AppCompatActivity() {

    lateinit var receiverContact: AWMessengerContact
    lateinit var messageBoxFragment: MessageBoxFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger_box)

        ViewUtils.setStatusBarColor(this)

        // The generic title is set first and is replaced by the contact's displayed name once the
        // contact has been read.
        var actionbarName: String = getString(R.string.message_box)
        setupActionbar(actionbarName)

        // The cast to a non-null type throws if the intent lacks the contact extra. The layout
        // must also contain a MessageBoxFragment with this id.
        receiverContact = intent.getSerializableExtra(MessengerFragment.EXTRA_CHAT_DATA) as AWMessengerContact
        messageBoxFragment = supportFragmentManager.findFragmentById(R.id.messageBoxFragment) as MessageBoxFragment
        messageBoxFragment.chatType = intent.getStringExtra(MessengerFragment.EXTRA_CHAT_TYPE) ?: ""
        messageBoxFragment.receiverContact = receiverContact
        actionbarName = receiverContact.displayedName
        setupActionbar(actionbarName)
    }

    fun setupActionbar(actionbarName: String) {
        ActionBarUtils.setupActionBar(this, actionbarName)
    }

    override fun onBackPressed() {
        // The caller gets the fragment's send flag under the key "result", always with RESULT_OK,
        // even when no message was sent.
        val data = Intent()
        data.putExtra("result", messageBoxFragment.isMessageSentSuccessful)
        setResult(RESULT_OK, data)
        finish()
    }
}
