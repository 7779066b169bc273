/*
 * Recent-chats tab fragment. onCreateView inflates fragment_messenger_chats as its root
 * RelativeLayout, and onActivityCreated then calls setUpChatList, so that setup always runs after
 * the view exists. As fields it keeps a list of recent chats, a map from string keys to chats, a
 * contacts adapter and a chatkit image loader.
 */
package com.privotra.primelane.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.stfalcon.chatkit.commons.ImageLoader
import com.privotra.primelane.R
import com.privotra.primelane.models.UserRecentChat

class MessengerChatsFragment : Fragment() {

    lateinit var layout: RelativeLayout
    var recentChats: ArrayList<UserRecentChat> = ArrayList()
    var filterChatByAlphabets : HashMap<String, UserRecentChat> = hashMapOf()
    lateinit var messengerContactsAdapter: MessengerContactsAdapter
    lateinit var imageloader: ImageLoader

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.layout =
            inflater.inflate(R.layout.fragment_messenger_chats, container, false) as RelativeLayout
        return this.layout!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpChatList()
    }

    fun setUpChatList() {
    }
}
