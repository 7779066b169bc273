/*
 * Hosts the recent-chats screen. onCreateView inflates and keeps the root RelativeLayout, and
 * onActivityCreated then calls setUpChatList, whose body is empty. As a result, recentChats,
 * filterChatByAlphabets, the adapter and the image loader are not filled or initialised anywhere
 * in this class.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.stfalcon.chatkit.commons.ImageLoader
import com.privotra.activeworld_dev.adapters.MessengerContactsAdapter
import com.privotra.activeworld_dev.models.UserRecentChat
import com.privotra.primelane.R

class MessengerChatsFragment : Fragment() {
     lateinit var layout:RelativeLayout
     var recentChats:ArrayList<UserRecentChat> = arrayListOf()
     /**
      * Each String key holds one chat, so putting a second chat under the same key replaces the
      * first.
      */
     var filterChatByAlphabets:HashMap<String, UserRecentChat> = HashMap()
     lateinit var messengerContactsAdapter: MessengerContactsAdapter
     lateinit var imageloader:ImageLoader

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_messenger_chats, container, false) as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
            setUpChatList()
    }

    fun setUpChatList(){
    }

}
