/*
 * Shows a searchable contact list in a RecyclerView, with an alphabet index beside it that jumps
 * the list to a letter. `contacts` holds the full set, and `filteredArray` is the list the adapter
 * displays. `filterItem` rebuilds `filteredArray` from `contacts` and then notifies the adapter.
 * After `onCreateView` inflates the layout, `onActivityCreated` wires up the list, the alphabet
 * index and the search box, then hides the index when `isAlphabetHidden` is set.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.SearchView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.adapters.MessengerContactsAdapter
import com.privotra.activeworld_dev.models.AWMessengerContact
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class MessengerContactsFragment : Fragment(), AdapterView.OnItemClickListener {
    lateinit var layout: RelativeLayout
    /**
     * The full, unfiltered set; only `filterItem` reads it, so later changes appear after the next
     * filter pass.
     */
    var contacts = ArrayList<AWMessengerContact>()
    /**
     * The same instance is handed to the adapter and refilled in place, so the adapter always sees
     * the current filter result.
     */
    val filteredArray = ArrayList<AWMessengerContact>()
    lateinit var alphabetScrollbarAdapter: AlphabetScrollbarAdapter

    /**
     * Read once in `setUpListView`; assigning it afterwards does not reach the adapter that was
     * already built.
     */
    var messengerFragment: MessengerFragment? = null

    var isAlphabetHidden = false
    /**
     * A second name for `isAlphabetHidden`, with its own JVM accessor name, backed by the same
     * field; it is applied only in `onActivityCreated`.
     */
    var alphabetHidden: Boolean @JvmName("alphabetHiddenAlias") get() = isAlphabetHidden; @JvmName("alphabetHiddenAlias") set(value) { isAlphabetHidden = value }

    var contactsAdapter: MessengerContactsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.fragment_messenger_contacts, container, false) as RelativeLayout
        return  layout
    }

    /**
     * The view already exists here, so each `requireView()` lookup in the setup methods can find
     * its child views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setUpListView()
        setUpSearchView()

        (requireView().findViewById<WrapContentListView>(R.id.alphabetListView)).visibility = if (isAlphabetHidden) View.GONE else View.VISIBLE
    }

    fun setUpListView() {
        // The adapter must be assigned before `setUpContactList` runs at the end of this method,
        // or the first `notifyDataSetChanged` would be skipped.
        contactsAdapter = MessengerContactsAdapter(activity!!, filteredArray).apply {
            // A null messengerFragment passes a null listener.
            setContactSelectedListener(messengerFragment)
        }
        requireView().findViewById<RecyclerView>(R.id.contactsListView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.contactsListView).adapter = contactsAdapter
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The divider drawable is asserted non-null and is drawn between vertically stacked rows.
        val dividerDrawable = ContextCompat.getDrawable(context!!, R.drawable.messenger_divider)!!
        dividerItemDecoration.setDrawable(dividerDrawable)
        requireView().findViewById<RecyclerView>(R.id.contactsListView).addItemDecoration(dividerItemDecoration)


        // The index rows come from `ViewUtils.alphabetsArray`, which `onItemClick` indexes by
        // tapped position.
        alphabetScrollbarAdapter = AlphabetScrollbarAdapter(activity!!, ViewUtils.alphabetsArray)
        requireView().findViewById<WrapContentListView>(R.id.alphabetListView).adapter = alphabetScrollbarAdapter
        requireView().findViewById<WrapContentListView>(R.id.alphabetListView).onItemClickListener = this
        alphabetScrollbarAdapter.notifyDataSetChanged()

        setUpContactList()
    }

    fun setUpContactList() {
         // An empty query copies every contact, so the full list shows before any search.
         filterItem("")
    }

    fun setUpSearchView() {
        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change refilters; returning false leaves the SearchView's default
                // handling in place.
                filterItem(newText!!)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit adds nothing, because filtering already happened on each change.
                return false
            }
        })
    }

    /**
     * Matches case-insensitively by substring and keeps the order of `contacts`, so "an" keeps
     * "Daniel" because "DANIEL" contains "AN".
     */
    private fun filterItem(searchInput: String) {
        filteredArray.clear()

        if (searchInput.length > 0) {
            for (item in contacts) {
                if (item.displayedName.toUpperCase().contains(searchInput.toUpperCase())) {
                    filteredArray.add(item)
                }
            }
        } else {
            filteredArray.addAll(contacts)
        }

        contactsAdapter?.notifyDataSetChanged()
    }


    // Jumps the contact list to the first contact for the tapped letter
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions line up because the scrollbar adapter is built from this same array.
        val alphabet = ViewUtils.alphabetsArray[position]

        // The result is null when no adapter exists, and a null index skips the scroll.
        val nameIndex = contactsAdapter?.findAndScroll(alphabet)
        val layoutManager = (requireView().findViewById<RecyclerView>(R.id.contactsListView).layoutManager as LinearLayoutManager)
        nameIndex?.let {
            // The offset of 2 places the row 2 pixels below the top edge instead of merely
            // scrolling it into view.
            layoutManager.scrollToPositionWithOffset(nameIndex, 2)
        }
    }

}
