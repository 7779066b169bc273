/*
 * Shows one chat thread with a single contact and sends new messages to it. When the view is
 * created, the signed-in user becomes the outgoing author, and the list adapter is keyed to that
 * user's id. Once the activity exists, the input field and send button are wired up, and
 * loadThreadMessage fetches the thread. It parses each entry's date and sorts the entry into
 * outgoing or incoming by user id. Sending, by button or by onSubmit, shows the message locally at
 * once and then posts it through the user or centre API chosen by chatType. A successful reply
 * stores the returned participant id and moves the contact to the top of the recent chats list.
 */
package com.privotra.activeworld_dev.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.privotra.activeworld_dev.api.MessengerAPI
import com.privotra.activeworld_dev.models.AWMessage
import com.privotra.activeworld_dev.models.AWMessageAuthor
import com.privotra.activeworld_dev.models.AWMessengerContact
import com.privotra.activeworld_dev.models.UserCentre
import com.privotra.activeworld_dev.models.UserContact
import com.privotra.activeworld_dev.models.UserRecentChat
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import com.privotra.primelane.databinding.FragmentMessageBoxBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MessageBoxFragment : Fragment(), MessageInput.InputListener, MessageInput.TypingListener {

    private var _binding: FragmentMessageBoxBinding? = null

    /**
     * Non-null view of _binding, usable only after onCreateView has assigned it; reading it
     * earlier throws.
     */
    private val binding get() = _binding!!

    lateinit var layout: RelativeLayout
    lateinit var messageAdapter: MessagesListAdapter<AWMessage>

    var messengerFragment: MessengerFragment? = null

    /**
     * The JvmName on the generated setter keeps it from clashing on the JVM with the explicit
     * setReceiverContact function below.
     */
    @set:JvmName("receiverContactValue")
    var receiverContact: AWMessengerContact? = null
    fun setReceiverContact(value: AWMessengerContact?) { receiverContact = value }
    var receiverAuthor: AWMessageAuthor? = null
    var author: AWMessageAuthor? = null
    /**
     * The getter is renamed so it does not clash with the explicit isMessageSentSuccessful()
     * function below, which has the same JVM signature.
     */
    @get:JvmName("isMessageSentSuccessfulValue")
    var isMessageSentSuccessful: Boolean = false
    fun isMessageSentSuccessful() = isMessageSentSuccessful
    @set:JvmName("chatTypeValue")
    var chatType: String = ""
    fun setChatType(value: String) { chatType = value }
    /**
     * Receives the participant id returned by the most recent successful send.
     */
    var messageParticipantId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMessageBoxBinding.inflate(inflater, container, false)

        // Calling toString on a null user or null field yields the text "null", so the author's
        // fields are never null.
        author = AWMessageAuthor(UserUtils.user?.id.toString(), UserUtils.user?.name.toString(), UserUtils.user?.profilePicPath.toString())
        // The adapter compares each message's author id with this id to tell outgoing messages
        // from incoming ones.
        messageAdapter = MessagesListAdapter(author!!.id, null)
        isMessageSentSuccessful = false

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.llSendMessageEnable.setOnClickListener(View.OnClickListener {
            onClickSend(binding.edtInput.text.toString())
        })

        binding.edtInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Input is trimmed before the check, so whitespace-only text such as "   " keeps
                // the disabled send button showing.
                if (s != null && s.trim().isNotEmpty()) {
                    binding.llSendMessageEnable.setVisibility(View.VISIBLE)
                    binding.llSendMessageDisable.setVisibility(View.GONE)
                } else {
                    binding.llSendMessageEnable.setVisibility(View.GONE)
                    binding.llSendMessageDisable.setVisibility(View.VISIBLE)
                }
            }

        })

        // The adapter is attached before loading so that fetched messages go into the visible
        // list.
        binding.messagesList.setAdapter(messageAdapter)
        loadThreadMessage()
    }

    // Moves the current chat to the top of the chat list on tablets and selects it
    fun arrangeRecentChat(activity: Activity) {
        val fragment = messengerFragment
        if (fragment != null && Utils.isTablet(activity)) {
            val contacts = fragment.messengerChatsFragment.filteredArray
            val contact = receiverContact!!
            // Removing and then reinserting at index 0 keeps a single entry per contact; for
            // example, [A, B, C] with contact C becomes [C, A, B], and a new contact D gives [D,
            // A, B, C].
            if (contacts.contains(contact)) {
                contacts.remove(contact)
                contacts.add(0, contact)
            } else {
                contacts.add(0, contact)
            }

            // Index 0 is selected because the current contact was just placed there.
            fragment.messengerChatsFragment.contactsAdapter?.selectedPosition = 0
            fragment.messengerChatsFragment.contactsAdapter?.notifyDataSetChanged()
        }
    }

    fun loadThreadMessage() {
        val contact = receiverContact
        if (contact == null) {
            return
        }

        val context = requireContext()
        // The method returns without fetching, and without showing the progress dialog, when no
        // network is available.
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        // Incoming messages use this author; a missing name or avatar becomes an empty string.
        receiverAuthor = AWMessageAuthor(contact.id.toString(), contact.displayedName ?: "", contact.avatarUrl ?: "")

        val activity = requireActivity()
        // The dialog is cancelled only inside the fetch callback, after the list has been rebuilt.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        MessengerAPI.fetchMessages(activity, contact.participantId.toString()) { messagesList, _, _ ->
            activity.runOnUiThread {
                // The list is cleared first, so a reload replaces the thread instead of appending
                // to it.
                messageAdapter.clear()

                @SuppressLint("SimpleDateFormat")
                val df = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                if (messagesList != null) {
                    for (item in messagesList) {
                        var date: Date? = null
                        try {
                            date = df.parse(item.dateString)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (date == null) {
                            continue
                        }

                        // The entry's userId is compared with the signed-in user's userId field,
                        // not the id used to build author.
                        val msg = if (item.userId == UserUtils.user?.userId.toString()) {
                            AWMessage(item.content, author!!, date)
                        } else {
                            AWMessage(item.content, receiverAuthor!!, date)
                        }
                        // Each entry is inserted at the start, so the last entry of messagesList
                        // ends up first in the adapter.
                        messageAdapter.addToStart(msg, true)
                    }
                }

                progressDialog?.cancelSafely()
            }
        }
    }

    fun addMessageUser(activity: Activity, participantId: String, receiverUserId: String, message: String) {
        // A non-empty server errorMessage is shown as it is. Failing that, an error or a null or
        // empty participant id shows a generic alert. Only a clean reply updates
        // messageParticipantId, sets the success flag and reorders the recent chats.
        MessengerAPI.addMessageForUser(activity, participantId, UserUtils.user?.id.toString(), receiverUserId, message) { newParticipantId, error, errorMessage ->
            activity.runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, errorMessage)
                    alertDialog.showSafely(activity)
                    return@runOnUiThread
                }

                if (error != null || newParticipantId == null || newParticipantId.isEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                    alertDialog.showSafely(activity)
                    return@runOnUiThread
                }

                messageParticipantId = newParticipantId
                isMessageSentSuccessful = true
                arrangeRecentChat(activity)
            }
        }
    }

    fun addMessageCentre(activity: Activity, participantId: String, receiverUserId: String, message: String) {
        // Same result handling as addMessageUser, but the message is posted through the centre
        // endpoint.
        MessengerAPI.addMessageForCentre(activity, participantId, UserUtils.user?.id.toString(), receiverUserId, message) { newParticipantId, error, errorMessage ->
            activity.runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, errorMessage)
                    alertDialog.showSafely(activity)
                    return@runOnUiThread
                }

                if (error != null || newParticipantId == null || newParticipantId.isEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                    alertDialog.showSafely(activity)
                    return@runOnUiThread
                }

                messageParticipantId = newParticipantId
                isMessageSentSuccessful = true
                arrangeRecentChat(activity)
            }
        }
    }

    fun onClickSend(inputText: String): Boolean {
        var input = inputText
        // Newlines become <br> for both the local copy and the sent text; for example, "hi\nthere"
        // becomes "hi<br>there".
        input = input.replace("\n", "<br>")

        val contact = receiverContact
        if (contact == null) {
            // Returns false only when no contact is set. It returns true otherwise, even when no
            // activity is attached or no request is made.
            return false
        }

        val activity = activity
        if (activity != null) {

            // The message is added locally before the server replies and is left in place if the
            // send fails.
            val message = AWMessage(input.toString(), this.author!!, Calendar.getInstance().time)
            messageAdapter.addToStart(message, true)
            // Clearing the field fires afterTextChanged, which swaps back to the disabled send
            // button.
            binding.edtInput.setText("")

            if (chatType == MessengerFragment.CHAT_TYPE_USER) {
                // The receiver id comes from UserContact or UserRecentChat. Any other contact type
                // leaves it empty, so no request is sent even though the message is already
                // displayed.
                var receiverUserId = ""
                if (contact is UserContact) {
                    receiverUserId = contact.userId.toString()
                } else if (contact is UserRecentChat) {
                    receiverUserId = contact.userId.toString()
                }

                if (receiverUserId.isNotEmpty()) {
                    addMessageUser(activity, contact.participantId.toString(), receiverUserId, input.toString())
                }
            } else if (chatType == MessengerFragment.CHAT_TYPE_CENTRE) {
                var receiverUserId = ""
                // For centres, a UserCentre supplies its id, while a UserRecentChat supplies its
                // userId.
                if (contact is UserCentre) {
                    receiverUserId = contact.id.toString()
                } else if (contact is UserRecentChat) {
                    receiverUserId = contact.userId.toString()
                }

                if (receiverUserId.isNotEmpty()) {
                    addMessageCentre(activity, contact.participantId.toString(), receiverUserId, input.toString())
                }
            }
        }
        return true
    }

    /**
     * Same flow as onClickSend, except that the text is sent without converting newlines and the
     * input field is not cleared; a null input becomes the text "null".
     */
    override fun onSubmit(input: CharSequence?): Boolean {
        val contact = receiverContact
        if (contact == null) {
            return false
        }

        val activity = activity
        if (activity != null) {

            val message = AWMessage(input.toString(), this.author!!, Calendar.getInstance().time)
            messageAdapter.addToStart(message, true)

            if (chatType == MessengerFragment.CHAT_TYPE_USER) {
                var receiverUserId = ""
                if (contact is UserContact) {
                    receiverUserId = contact.userId.toString()
                } else if (contact is UserRecentChat) {
                    receiverUserId = contact.userId.toString()
                }

                if (receiverUserId.isNotEmpty()) {
                    addMessageUser(activity, contact.participantId.toString(), receiverUserId, input.toString())
                }
            } else if (chatType == MessengerFragment.CHAT_TYPE_CENTRE) {
                var receiverUserId = ""
                if (contact is UserCentre) {
                    receiverUserId = contact.id.toString()
                } else if (contact is UserRecentChat) {
                    receiverUserId = contact.userId.toString()
                }

                if (receiverUserId.isNotEmpty()) {
                    addMessageCentre(activity, contact.participantId.toString(), receiverUserId, input.toString())
                }
            }
        }
        return true
    }

    override fun onStartTyping() {
        TODO("not implemented")
    }

    override fun onStopTyping() {
        TODO("not implemented")
    }

}
