/*
 * Shows one chat thread in a chatkit list and sends new messages to a single receiver contact.
 * onCreateView builds the local author from UserUtils.user and an adapter keyed on that author's
 * id. onActivityCreated wires the input and list, then loadThreadMessage fetches the thread and
 * assigns each message to the local or receiver author. onSubmit echoes the text locally, then
 * sends it through the user or centre endpoint chosen by chatType. A successful send stores the
 * returned participant id and, on tablets, moves the contact to the top of the list held by
 * messengerFragment, so receiverContact and messengerFragment must be set before these run.
 */
package com.privotra.primelane.views

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.privotra.primelane.R
import com.privotra.primelane.api.MessengerAPI
import com.privotra.primelane.models.AWMessage
import com.privotra.primelane.models.AWMessageAuthor
import com.privotra.primelane.models.AWMessengerContact
import com.privotra.primelane.models.UserCentre
import com.privotra.primelane.models.UserContact
import com.privotra.primelane.models.UserRecentChat
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import java.util.Calendar

class MessageBoxFragment : Fragment(), MessageInput.InputListener, MessageInput.TypingListener {
    //region Vars
    lateinit var messengerFragment: MessengerFragment
    lateinit var messageAdapter: MessagesListAdapter<AWMessage>
    private var author: AWMessageAuthor? = null
    private var receiverAuthor: AWMessageAuthor? = null
    /**
     * Reset to false in each onCreateView and set true only when a send returns no error text, no
     * error and a non-empty participant id.
     */
    private var isMessageSentSuccessful = false
    private var receiverContact: AWMessengerContact? = null
    /**
     * Replaced by the participant id that a successful send returns.
     */
    var messageParticipantId = ""
    /**
     * Compared in onSubmit with CHAT_TYPE_USER and CHAT_TYPE_CENTRE; any other value leaves the
     * message shown locally but never sent.
     */
    var chatType = ""
    lateinit var layout: RelativeLayout
    //endregion

    //region Init
    fun getAuthor(): AWMessageAuthor? {
        return author
    }

    fun setAuthor(author: AWMessageAuthor?) {
        this.author = author
    }

    fun getReceiverAuthor(): AWMessageAuthor? {
        return receiverAuthor
    }

    fun setReceiverAuthor(receiverAuthor: AWMessageAuthor?) {
        this.receiverAuthor = receiverAuthor
    }

    fun getReceiverContact(): AWMessengerContact? {
        return receiverContact
    }

    fun setReceiverContact(receiverContact: AWMessengerContact?) {
        this.receiverContact = receiverContact
    }

    fun isMessageSentSuccessful(): Boolean {
        return isMessageSentSuccessful
    }

    fun setMessageSentSuccessful(isMessageSentSuccessful: Boolean) {
        this.isMessageSentSuccessful = isMessageSentSuccessful
    }

    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout =
            inflater.inflate(R.layout.fragment_message_box, container, false) as RelativeLayout
        // Kotlin's toString on a null value yields "null", so without a logged-in user every field
        // of the author becomes that text.
        author = AWMessageAuthor(UserUtils.user?.id.toString(),UserUtils?.user?.name.toString(),UserUtils?.user?.profilePicPath.toString())
        // chatkit uses this sender id to decide which messages are drawn as outgoing.
        messageAdapter = MessagesListAdapter(author!!.id, null)
        isMessageSentSuccessful = false
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val input = layout.findViewById<MessageInput>(R.id.messageInputField)
        // Only the submit listener is registered, so each press of send goes to onSubmit.
        input!!.setInputListener(this)


        val messagesList =
            requireView().findViewById<MessagesList>(R.id.messagesList)
        messagesList.setAdapter(messageAdapter)
        // Runs after the adapter is attached so the cleared and refilled messages show up.
        loadThreadMessage()
    }
    //endregion

    //region Functions
    fun arrangeRecentChat(activity: Activity) {
        // On non-tablet devices the recent chats list is not reordered.
        if (!Utils.isTablet(activity)) {
            return
        }
        val array = messengerFragment.messengerChatsFragment.filteredArray
        // Moves an existing entry instead of adding a duplicate: with [A, B, C] and receiver C the
        // list becomes [C, A, B]; an absent contact is inserted in front.
        if (array.contains(receiverContact)) {
            array.remove(receiverContact)
            messengerFragment.messengerChatsFragment.filteredArray.add(0, receiverContact!!)
        } else {
            messengerFragment.messengerChatsFragment.filteredArray.add(0, receiverContact!!)
        }
        // Selection goes to index 0 because that is where the receiver now sits.
        messengerFragment.messengerChatsFragment.contactsAdapter!!.setSelectedPosition(0)
        messengerFragment.messengerChatsFragment.contactsAdapter!!.notifyDataSetChanged()
    }

    //endregion

    //region Chat Message
    fun loadThreadMessage() {
        // Returns silently when there is no receiver contact or no network, leaving the list as it
        // was.
        val receiverContact = this.receiverContact ?: return
        val context = requireContext()
        if (!NetworkUtils.isNetworkAvailable(context, true)) return
        // Rebuilt on every load; a null name or avatar becomes an empty string.
        receiverAuthor = AWMessageAuthor(receiverContact.id.toString(), receiverContact.displayedName ?: "", receiverContact.avatarUrl ?: "")
        val activity: FragmentActivity = requireActivity()
        val progress: ProgressDialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // Only the list is used from the callback; adapter changes are posted to the UI thread
        // through runOnUiThread.
        MessengerAPI.fetchMessages(activity, receiverContact.participantId.toString()) { list, _, _ ->
            activity.runOnUiThread {
                // Clearing first keeps a reload from duplicating messages; a null list leaves the
                // thread empty.
                messageAdapter.clear()
                if (list != null) {
                    for (threadMessage in list) {
                        // Messages whose userId matches the logged-in user's userId get the local
                        // author, all others the receiver author; since each one goes through
                        // addToStart, the last element of list ends up at the start.
                        val message: AWMessage = if (threadMessage.userId == UserUtils.user?.userId.toString()) {
                            AWMessage(threadMessage.content, author!!, ViewUtils.dateFormatter.parse(threadMessage.createdAt))
                        } else {
                            AWMessage(threadMessage.content, receiverAuthor!!, ViewUtils.dateFormatter.parse(threadMessage.createdAt))
                        }
                        messageAdapter.addToStart(message, true)
                    }
                }
                // Cancelled after the loop, also when list is null.
                progress?.cancelSafely()
            }
        }
    }

    /**
     * Server error text wins and is shown as is; success needs a null error and a non-empty id;
     * any other outcome shows the generic error alert.
     */
    fun addMessageUser(activity: Activity, participantId: String, receiverUserId: String, message: String) {
        MessengerAPI.addMessageForUser(activity, participantId, UserUtils.user?.id.toString(), receiverUserId, message) { newParticipantId, error, errorMessage ->
            activity.runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(activity, errorMessage), activity)
                    return@runOnUiThread
                }
                if (error == null) {
                    if (newParticipantId!!.isNotEmpty()) {
                        this.messageParticipantId = newParticipantId
                        this.setMessageSentSuccessful(true)
                        this.arrangeRecentChat(activity)
                        return@runOnUiThread
                    }
                }
                showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
            }
        }
    }

    /**
     * Same outcome rules as addMessageUser, but through the centre endpoint and with explicit null
     * checks on the returned id.
     */
    fun addMessageCentre(activity: Activity, participantId: String, receiverUserId: String, message: String) {
        MessengerAPI.addMessageForCentre(activity, participantId, UserUtils.user?.id.toString(), receiverUserId, message) { newParticipantId, error, errorMessage ->
            activity.runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(activity, errorMessage), activity)
                    return@runOnUiThread
                }
                if (error == null && newParticipantId != null && newParticipantId.isNotEmpty()) {
                    this.messageParticipantId = newParticipantId
                    this.setMessageSentSuccessful(true)
                    this.arrangeRecentChat(activity)
                    return@runOnUiThread
                }
                showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
            }
        }
    }

    //endregion

    //region Input
    /**
     * Input listener
     */
    override fun onSubmit(input: CharSequence?): Boolean {
        // In chatkit, returning false keeps the typed text in the input; true clears it.
        val receiverContact = this.receiverContact ?: return false
        val activity: Activity? = this.activity
        var receiverUserId = ""
        if (activity != null) {
            // Echoed with the current time before the request, so it stays visible even if sending
            // fails.
            val message_message = AWMessage(input.toString(), author!!, Calendar.getInstance().time)
            messageAdapter.addToStart(message_message, true)
            /** Send Message **/
            if (chatType == MessengerFragment.CHAT_TYPE_USER) {
                // User chats take userId from UserContact or UserRecentChat; if the contact is
                // neither, receiverUserId stays empty and nothing is sent.
                if (receiverContact is UserContact) {
                    receiverUserId = receiverContact.userId.toString()
                } else if (receiverContact is UserRecentChat) {
                    receiverUserId = receiverContact.userId.toString()
                }
                if (receiverUserId.length > 0)
                    this.addMessageUser(activity, receiverContact.participantId.toString(), receiverUserId,input.toString())
            } else if (chatType == MessengerFragment.CHAT_TYPE_CENTRE) {
                // Centre chats take id from UserCentre but userId from UserRecentChat.
                if (receiverContact is UserCentre) {
                    receiverUserId = receiverContact.id.toString()
                } else if (receiverContact is UserRecentChat) {
                    receiverUserId = receiverContact.userId.toString()
                }
                if (receiverUserId.length > 0)
                    this.addMessageCentre(activity, receiverContact.participantId.toString(), receiverUserId,input.toString())
            }
        }
        // Returns true even when the fragment has no activity and nothing was added or sent.
        return true
    }

    /**
     * Typing listener
     */
    override fun onStartTyping() {
        TODO("not implemented")
    }

    override fun onStopTyping() {
        TODO("not implemented")
    }

    //endregion
}
