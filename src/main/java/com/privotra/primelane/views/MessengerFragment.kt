/*
 * Shows a tabbed messenger screen whose three pages (recent chats, contacts, centres) are all
 * instances of MessengerContactsFragment. onCreateView keeps the root layout, and
 * onActivityCreated builds the child fragments before wiring the pager and tab bar that depend on
 * them, then calls loadData. loadData fetches everything through MessengerAPI, links contacts and
 * centres to their recent-chat participant ids, copies the lists into the shared UserUtils lists
 * and each page, then rebuilds the pages. Picking a contact either loads the thread into
 * messageBoxFragment on tablets or starts MessageBoxActivity for a result, and a reported send
 * triggers loadData again.
 */
package com.privotra.primelane.views

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.privotra.primelane.MessageBoxActivity
import com.privotra.primelane.MessengerTabletActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.MessengerAPI
import com.privotra.primelane.models.AWMessengerContact
import com.privotra.primelane.models.UserCentre
import com.privotra.primelane.models.UserContact
import com.privotra.primelane.models.UserRecentChat
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

class MessengerFragment : Fragment(), OnContactSelectedListener {
    /**
     * Only consulted on tablets: when null, onContactSelected falls back to starting
     * MessageBoxActivity, but selecting the chats tab on a tablet dereferences it with !! and
     * throws.
     */
    var messageBoxFragment: MessageBoxFragment? = null
    /**
     * Read by the tab listener on every selection, so it must be assigned before the user switches
     * tabs.
     */
    lateinit var messengerActivity: AppCompatActivity
    lateinit var viewPagerAdapter: ViewPagerAdapter
    lateinit var messengerContactsFragment: MessengerContactsFragment
    /**
     * The same fragment class serves all three pages; each one's contacts list holds a different
     * model type from loadData.
     */
    lateinit var messengerChatsFragment: MessengerContactsFragment
    lateinit var messengerCentreFragment: MessengerContactsFragment
    lateinit var layout: RelativeLayout

    companion object {
        val EXTRA_CHAT_TYPE = "EXTRA_CHAT_TYPE"
        val EXTRA_CHAT_DATA = "EXTRA_CHAT_DATA"
        val CHAT_TYPE_USER = "CHAT_TYPE_USER"
        val CHAT_TYPE_CENTRE = "CHAT_TYPE_CENTRE"

        /**
         * Request code sent with startActivityForResult and checked again in onActivityResult.
         */
        val CHAT_LISTENER = 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView : View = inflater.inflate(R.layout.fragment_messenger, container, false)
        // The cast requires the inflated root to be a RelativeLayout; setUpViewPager and
        // setupTabBar search for their views through this field.
        this.layout = rootView as RelativeLayout
        return this.layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        messengerChatsFragment = MessengerContactsFragment()
        messengerContactsFragment = MessengerContactsFragment()
        messengerCentreFragment = MessengerContactsFragment()
        // Gives each page a reference back to this fragment, which it implements as
        // OnContactSelectedListener.
        messengerChatsFragment.messengerFragment = this
        messengerContactsFragment.messengerFragment = this
        messengerCentreFragment.messengerFragment = this
        // Only the chats page hides the alphabet, as its list keeps the order the server returned
        // rather than a name sort.
        messengerChatsFragment.isAlphabetHidden = true
        // The pager must have its adapter before setupTabBar, because setupWithViewPager builds
        // the tabs from the adapter's pages.
        setUpViewPager()
        setupTabBar()

        loadData()
    }

    fun loadData() {
        // With no network the method returns before any progress dialog is shown, so there is
        // nothing to cancel.
        if (!NetworkUtils.isNetworkAvailable(context!!, true)) return

        val activity = this.activity!!
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // The results are handled inside runOnUiThread so that dialogs and list updates happen on
        // the main thread.
        MessengerAPI.fetchContacts(activity) { userContacts, userRecentChats, userCentres, error, errorMSG ->
                val errMsg = errorMSG

                activity.runOnUiThread {
                    // A non-empty error message wins over every other check: it is shown as-is and
                    // the lists are left untouched.
                    if (errMsg.isNotEmpty()) {
                        val alert = DialogUtils.makeAlertDialog(activity, errMsg)
                        alert.showSafely(activity)
                        progressDialog?.cancelSafely()
                        return@runOnUiThread
                    }

                    // Any missing list or a non-null error gives the generic alert instead of
                    // partially updating the pages.
                    if (userContacts == null || userRecentChats == null || userCentres == null || error != null) {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        progressDialog?.cancelSafely()
                        return@runOnUiThread
                    }

                    var existingParticipant: UserRecentChat
                    // Recent chats are split by isUserContact so that users match on userId and
                    // centres on centreId. Entries with no matching chat hit continue and keep
                    // their current participant id.
                    val existingUParticipant = userRecentChats.filter { it.isUserContact() }

                    //set participant id to display last message and the latest time
                    for (contact in userContacts) {
                        existingParticipant = existingUParticipant.find { it.userId == contact.userId } ?: continue
                        contact.setParticipantId(existingParticipant.id)
                    }

                    val existingCParticipant = userRecentChats.filter { !it.isUserContact() }
                    for (contact in userCentres) {
                        // centreId is compared as text, so a centre with id 7 matches a recent
                        // chat whose centreId is "7".
                        existingParticipant = existingCParticipant.find { it.centreId == contact.id.toString() } ?: continue
                        contact.setParticipantId(existingParticipant.id)
                    }

                    //put into UserUtils lists
                    var contacts: List<UserContact> = userContacts
                    // The shared lists are cleared and refilled in server order, not sorted.
                    UserUtils.userContacts.clear()
                    UserUtils.userContacts.addAll(contacts)

                    UserUtils.userRecentChats.clear()
                    UserUtils.userRecentChats.addAll(userRecentChats)

                    UserUtils.userCentres.clear()
                    UserUtils.userCentres.addAll(userCentres)

                    messengerContactsFragment.contacts.clear()
                    // Only the contacts page gets this firstName sort; compareValues places a null
                    // first name before any non-null one.
                    contacts = contacts.sortedWith(Comparator {
                        val1: UserContact, val2: UserContact ->  compareValues(val1.firstName, val2.firstName)
                    })
                    messengerContactsFragment.contacts.addAll(contacts)

                    messengerChatsFragment.contacts.clear()
                    messengerChatsFragment.contacts.addAll(userRecentChats)

                    messengerCentreFragment.contacts.clear()
                    // Centres are sorted by name the same way before reaching their page.
                    var aicontacts = userCentres.sortedWith(Comparator { val1: UserCentre, val2: UserCentre ->  compareValues(val1.name, val2.name) })
                    messengerCentreFragment.contacts.addAll(aicontacts)

                    // The fragment's view can be gone by the time the callback runs; in that case
                    // the data stays stored but the pages are not rebuilt.
                    val pager = view?.findViewById<ViewPager>(R.id.viewPager)
                    if (pager == null) {
                        progressDialog?.cancelSafely()
                        return@runOnUiThread
                    }
                    // The three lists are rebuilt in a 100 ms post on the pager, and the progress
                    // dialog closes only after all three are done.
                    pager.postDelayed({
                        messengerContactsFragment.setUpContactList()
                        messengerChatsFragment.setUpContactList()
                        messengerCentreFragment.setUpContactList()
                        progressDialog?.cancelSafely()
                    }, 100L)
                }
            }
    }

    fun setUpViewPager() {
        val viewPager = layout.findViewById<ViewPager>(R.id.viewPager)

        // Adding pages in this order fixes their positions: chats 0, contacts 1, centres 2. The
        // tab listener's title choices rely on these positions.
        viewPagerAdapter = ViewPagerAdapter(this.activity!!.supportFragmentManager)
        viewPagerAdapter.addFragment(messengerChatsFragment, getString(R.string.chats))
        viewPagerAdapter.addFragment(messengerContactsFragment, getString(R.string.contacts))


        // don't add Centres tab if user is staff
        if (UserUtils.userType != UserUtils.STAFF_USER) {
            // For staff the adapter has just two pages, so tab position 2 never occurs.
            viewPagerAdapter.addFragment(messengerCentreFragment, getString(R.string.centres))
        }
        viewPager.adapter = viewPagerAdapter
    }

    fun setupTabBar() {
        //set tab bar color
        val tabLayout = layout.findViewById<TabLayout>(R.id.actionTabLayout)
        // view here is the same RelativeLayout stored in layout, since onCreateView returned it.
        tabLayout.setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewPager))
        var drawableIds: Array<Int> =
            arrayOf(R.drawable.messenger_chats, R.drawable.messenger_contacts, R.drawable.messenger_centres)
        // Up to three icons are assigned by position, and the loop stops at tabCount, so staff
        // users get only the first two.
        for (i in 0..2) {
            if (i >= tabLayout.tabCount) { break}
            tabLayout.getTabAt(i)?.setIcon(drawableIds[i])
        }
        // The negated attribute matches unselected tabs, so text and icons are gray until selected
        // and then take UserUtils.centreColor.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )
        val colors = intArrayOf(
            resources.getColor(R.color.gray),
            UserUtils.centreColor
        )
        val colorStateList = ColorStateList(states, colors)

        tabLayout.setTabTextColors(colorStateList)
        tabLayout.setTabIconTint(colorStateList)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // On tablets the title goes into the activity's left title view, and position 1
                // falls to the contacts title.
                if (Utils.isTablet(activity!!)) {
                    if (messengerActivity is MessengerTabletActivity) {
                        val tv = messengerActivity.findViewById<TextView>(R.id.titleViewLeft)
                        tv.text =
                            when (tab!!.position) {
                                0 -> getString(R.string.chats)
                                2 -> getString(R.string.centres)
                                else -> getString(R.string.contacts)
                            }
                        // Coming back to the chats tab after a successful send clears the flag
                        // first, so the reload happens once per send.
                        if (tab.position == 0) {
                            if (messageBoxFragment!!.isMessageSentSuccessful()) {
                                messageBoxFragment!!.setMessageSentSuccessful(false)
                                //reload chats
                                loadData()
                            }
                        }
                    }
                } else {
                    // On phones the action bar title follows the tab position instead.
                    if (tab!!.position == 0) {
                        ActionBarUtils.setupActionBar(
                            messengerActivity,
                            getString(R.string.chats)
                        )
                    } else if (tab.position == 1) {
                        ActionBarUtils.setupActionBar(
                            messengerActivity,
                            getString(R.string.contacts)
                        )
                    } else if (tab.position == 2) {
                        ActionBarUtils.setupActionBar(
                            messengerActivity,
                            getString(R.string.centres)
                        )
                    }
                }
            }
        })
    }

    override fun onContactSelected(viewHolder: MessengerContactsItemViewHolder, contact: AWMessengerContact) {
        val act = activity!!
        val chatType: String
        var receiverContact = contact

        // The chat type sent along with the contact is picked from isUserContact.
        if (contact.isUserContact()) {
            chatType = MessengerFragment.CHAT_TYPE_USER
        } else {
            chatType = MessengerFragment.CHAT_TYPE_CENTRE
        }

        // On a tablet with a message box present, the thread loads in place and the method
        // returns. Otherwise a separate activity is started.
        if (Utils.isTablet(act)) {
            messageBoxFragment?.let {
                it.chatType = chatType
                it.setReceiverContact(receiverContact)
                it.messengerFragment = this
                it.loadThreadMessage()
                // update action bar to show title
                if (act is MessengerTabletActivity) {
                    val tv = act.findViewById<TextView>(R.id.titleViewRight)
                    // The right title view shows the selected contact's displayed name.
                    tv.text = contact.getDisplayedName()
                }
                return
            }
        }
        val intent = Intent(act, MessageBoxActivity::class.java)
        intent.putExtra(EXTRA_CHAT_TYPE, chatType)
        intent.putExtra(EXTRA_CHAT_DATA, contact)
        // The result comes back to onActivityResult under CHAT_LISTENER.
        startActivityForResult(intent, CHAT_LISTENER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHAT_LISTENER) {
            if (resultCode == Activity.RESULT_OK) {
                // Chats reload only for RESULT_OK with a true "result" extra; a missing extra
                // counts as false.
                if (data != null && data.getBooleanExtra("result", false)) {
                    //reload chats
                    loadData()
                }
            }
        }
    }
}
