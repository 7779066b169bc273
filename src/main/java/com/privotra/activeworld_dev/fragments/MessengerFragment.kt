/*
 * Builds a tabbed messenger screen from three MessengerContactsFragment instances for chats,
 * contacts and centres, placed in a ViewPager with a linked TabLayout and filled from one
 * MessengerAPI.fetchContacts call. loadData links each contact and centre to its recent chat,
 * replaces the shared UserUtils lists, fills each tab's contacts list and then asks every tab to
 * rebuild. Picking a contact either drives the embedded messageBoxFragment on tablets or opens
 * MessageBoxActivity for a result. A sent-message flag from either path triggers a reload. The
 * child fragments must exist before setUpViewPager, setupTabBar and loadData run, because all
 * three read those lateinit fields.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.privotra.activeworld_dev.MessageBoxActivity
import com.privotra.activeworld_dev.MessengerTabletActivity
import com.privotra.activeworld_dev.adapters.MessengerContactsItemViewHolder
import com.privotra.activeworld_dev.adapters.OnContactSelectedListener
import com.privotra.activeworld_dev.adapters.ViewPagerAdapter
import com.privotra.activeworld_dev.api.MessengerAPI
import com.privotra.activeworld_dev.models.AWMessengerContact
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class MessengerFragment : Fragment(), OnContactSelectedListener {

    /**
     * Root view inflated in onCreateView; setUpViewPager, setupTabBar and selectTab search it for
     * the pager and tab views, so they only work after onCreateView.
     */
    lateinit var layout: RelativeLayout
    lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Must be set through setMessengerActivity before any tab is selected, because onTabSelected
     * reads it and an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var messengerActivity: AppCompatActivity
        private set
    fun setMessengerActivity(value: AppCompatActivity) { messengerActivity = value }
    lateinit var messengerContactsFragment: MessengerContactsFragment
    /**
     * Always created and filled by loadData, even when the centres tab is left out of the pager
     * for staff users.
     */
    lateinit var messengerCentreFragment: MessengerContactsFragment
    lateinit var messengerChatsFragment: MessengerContactsFragment
    /**
     * Stays null unless set from outside; while null, onContactSelected opens MessageBoxActivity
     * instead of an embedded chat.
     */
    var messageBoxFragment: MessageBoxFragment? = null
        private set
    fun setMessageBoxFragment(value: MessageBoxFragment?) { messageBoxFragment = value }

    companion object {
        /**
         * Intent extra keys and chat type values passed to MessageBoxActivity in
         * onContactSelected.
         */
        val EXTRA_CHAT_DATA = "EXTRA_CHAT_DATA"
        val EXTRA_CHAT_TYPE = "EXTRA_CHAT_TYPE"
        val CHAT_TYPE_USER = "CHAT_TYPE_USER"
        val CHAT_TYPE_CENTRE = "CHAT_TYPE_CENTRE"
        /**
         * Request code for MessageBoxActivity; onActivityResult only reacts to results carrying
         * this code.
         */
        val CHAT_LISTENER = 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.fragment_messenger, container, false) as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Children are created and linked back to this fragment before the pager is built and data
        // is loaded; only the chats tab hides its alphabet index.
        messengerChatsFragment = MessengerContactsFragment()
        messengerContactsFragment = MessengerContactsFragment()
        messengerCentreFragment = MessengerContactsFragment()
        messengerChatsFragment.messengerFragment = this
        messengerContactsFragment.messengerFragment = this
        messengerCentreFragment.messengerFragment = this
        messengerChatsFragment.alphabetHidden = true
        setUpViewPager()
        setupTabBar()
        loadData()
    }

    fun loadData() {
        val context = requireContext()
        // Without a network nothing is fetched, and the tabs keep whatever lists they already had.
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        val activity = requireActivity()
        // The dialog may be null, so every exit path below cancels it through let.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        MessengerAPI.fetchContacts(
            activity
        ) { contacts, userRecentChats, centres, error, errorMessage ->
            activity.runOnUiThread {
                // A server message takes precedence over the generic error alert; on either
                // failure no list is cleared, so earlier data remains.
                if (errorMessage.isNotEmpty()) {
                    val builder = DialogUtils.makeAlertDialog(activity, errorMessage)
                    showSafely(builder, activity)
                    progressDialog?.let {
                        cancelSafely(it)
                    }

                    return@runOnUiThread
                }
                if (contacts == null || userRecentChats == null || centres == null || error != null) {
                    val builder = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                    showSafely(builder, activity)
                    progressDialog?.let {
                        cancelSafely(it)
                    }
                    return@runOnUiThread
                }
                // Example: a contact with userId 7 and a user-contact chat whose userId is 7 gets
                // participantId set to that chat's id; with duplicate matches the first chat wins,
                // and contacts with no chat keep their current participantId.
                val userContactChats = userRecentChats.filter { it.isUserContact }
                for (contact in contacts) {
                    val filterChat = userContactChats.firstOrNull { it.userId == contact.userId }
                    if (filterChat != null) {
                        contact.participantId = filterChat.id
                    }
                }

                val centreChats = userRecentChats.filter { !it.isUserContact }
                for (centre in centres) {
                    // Centre ids are compared as text, so a centre with id 12 matches a chat whose
                    // centreId is "12".
                    val filterChat = centreChats.firstOrNull { it.centreId == centre.id.toString() }
                    if (filterChat != null) {
                        centre.participantId = filterChat.id
                    }
                }

                // The shared UserUtils caches are replaced wholesale rather than merged.
                UserUtils.userContacts.clear()
                UserUtils.userContacts.addAll(contacts)

                UserUtils.userRecentChats.clear()
                UserUtils.userRecentChats.addAll(userRecentChats)

                UserUtils.userCentres.clear()
                UserUtils.userCentres.addAll(centres)

                messengerContactsFragment.contacts.clear()
                // Contacts are sorted by firstName and centres by name, while chats keep the order
                // the API returned.
                messengerContactsFragment.contacts.addAll( contacts.sortedBy { it.firstName })

                messengerChatsFragment.contacts.clear()
                messengerChatsFragment.contacts.addAll(userRecentChats)

                messengerCentreFragment.contacts.clear()
                messengerCentreFragment.contacts.addAll(centres.sortedBy { it.name })

                // Each tab rebuilds its list 100 ms later on the main looper, and the progress
                // dialog is dismissed only after all three have rebuilt.
                Handler(Looper.getMainLooper()).postDelayed({
                    messengerContactsFragment.setUpContactList()
                    messengerChatsFragment.setUpContactList()
                    messengerCentreFragment.setUpContactList()
                    progressDialog?.let {
                        cancelSafely(it)
                    }
                }, 100)
            }
        }
    }


    fun setUpViewPager() {
        val viewPager = layout.findViewById<ViewPager>(R.id.viewPager)
        val activity = requireActivity()
        // Pages are managed by the activity's supportFragmentManager, not by this fragment's child
        // manager.
        viewPagerAdapter = ViewPagerAdapter(activity.supportFragmentManager)

        //setup chat contacts
        viewPagerAdapter.addFragment(messengerChatsFragment, getString(R.string.chats))

        //setup app contacts
        viewPagerAdapter.addFragment(messengerContactsFragment, getString(R.string.contacts))

        //setup centres if the user is not staff user
        if (UserUtils.userType != UserUtils.STAFF_USER) {
            // Non-staff users get three pages; staff users get only chats at 0 and contacts at 1.
            viewPagerAdapter.addFragment(messengerCentreFragment, getString(R.string.centres))
        }
        viewPager.adapter = viewPagerAdapter
    }

    fun setupTabBar() {
        //setup chat contact tab bar
        val tabLayout = layout.findViewById<TabLayout>(R.id.actionTabLayout)
        // Tabs take their titles from the pager's pages, so this must run after setUpViewPager has
        // set the adapter.
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.viewPager))

        val tabIcons = arrayOf(
            R.drawable.messenger_chats,
            R.drawable.messenger_contacts,
            R.drawable.messenger_centres
        )

        // Icons are matched by position; the tabCount check skips the centres icon when only two
        // tabs exist.
        for (i in 0 until tabIcons.size) {
            if (i < tabLayout.tabCount) {
                tabLayout.getTabAt(i)?.setIcon(tabIcons[i])
            }
        }


        //setup tab layout color when selected or unselected
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),  // unselected
            intArrayOf(android.R.attr.state_selected) // selected
        )
        // The first color applies to unselected tabs and the second to selected ones, following
        // the order of states.
        val colors = intArrayOf(
            resources.getColor(R.color.gray),
            AppConfigUtils.getCentreColorForTopBar(context)
        )

        val colorStateList = ColorStateList(states, colors)
        tabLayout.tabTextColors = colorStateList
        tabLayout.tabIconTint = colorStateList

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val activity = requireActivity()
                if (Utils.isTablet(activity)) {
                    if (messengerActivity is MessengerTabletActivity) {
                        val titleViewLeft = messengerActivity.findViewById<TextView>(R.id.titleViewLeft)
                        // Only position 2 maps to centres; any other position except 0 shows
                        // contacts.
                        val newTitle = when (tab!!.position) {
                            0 -> getString(R.string.chats)
                            2 -> getString(R.string.centres)
                            else -> getString(R.string.contacts)
                        }
                        titleViewLeft.text = newTitle

                        // Returning to the chats tab after the embedded box sent a message clears
                        // the flag and reloads, so the chats list shows the new message.
                        if (tab.position == 0 && messageBoxFragment!!.isMessageSentSuccessful) {
                            messageBoxFragment!!.isMessageSentSuccessful = false
                            loadData()
                        }

                    }
                } else {
                    // On phones the action bar title follows the selected tab; positions beyond 2
                    // leave it unchanged.
                    if (tab!!.position == 0) {
                        ActionBarUtils.setupActionBar(messengerActivity, getString(R.string.chats))
                    } else if (tab.position == 1) {
                        ActionBarUtils.setupActionBar(messengerActivity, getString(R.string.contacts))
                    } else if (tab.position == 2) {
                        ActionBarUtils.setupActionBar(messengerActivity, getString(R.string.centres))
                    }
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * An index outside the tab range does nothing, because getTabAt returns null there.
     */
    fun selectTab(index: Int) {
        val tabLayout = layout.findViewById<TabLayout>(R.id.actionTabLayout)
        tabLayout.getTabAt(index)?.select()
    }


    override fun onContactSelected(viewHolder: MessengerContactsItemViewHolder, contact: AWMessengerContact) {
        val activity = requireActivity()
        // User contacts open a user chat; everything else is treated as a centre chat.
        val chatType = if (contact.isUserContact) CHAT_TYPE_USER else CHAT_TYPE_CENTRE
        activity.let {
                if (Utils.isTablet(it)) {
                    // On a tablet with an embedded box, the chat loads in place and the method
                    // returns; otherwise control falls through to MessageBoxActivity.
                    messageBoxFragment?.let { fragment ->
                            fragment.chatType = chatType
                            fragment.receiverContact = contact
                            fragment.messengerFragment = this
                            fragment.loadThreadMessage()
                            if (activity is MessengerTabletActivity) {
                                val titleViewRight = activity.findViewById<TextView>(R.id.titleViewRight)
                                titleViewRight.text = contact.displayedName
                            }
                            return
                    }
                }
                val intent = Intent(it, MessageBoxActivity::class.java)
                intent.putExtra(EXTRA_CHAT_TYPE, chatType)
                intent.putExtra(EXTRA_CHAT_DATA, contact)
                // The result comes back to onActivityResult under CHAT_LISTENER.
                startActivityForResult(intent, CHAT_LISTENER)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CHAT_LISTENER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Data is reloaded only when the activity returns RESULT_OK with a "result" extra
                // of true; cancelled or empty results are ignored.
                val isMessageSentSuccessful = data.getBooleanExtra("result", false)
                if (isMessageSentSuccessful) {
                    loadData()
                }
            }
        }
    }
}
