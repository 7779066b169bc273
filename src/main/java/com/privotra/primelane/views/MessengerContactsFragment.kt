/*
 * Shows a searchable list of contacts, with an optional alphabet column that jumps to a letter's
 * section. onCreateView inflates the layout, and onActivityCreated then wires up the list, the
 * search box and the alphabet column's visibility. filterItem copies matching entries from
 * contacts into filteredArray, which the adapter holds, and then refreshes it. Tapping a letter
 * asks the adapter for a position and scrolls the list there. messengerFragment and contacts
 * should be assigned before onActivityCreated runs.
 */
package com.privotra.primelane.views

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
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R
import com.privotra.primelane.models.AWMessengerContact
import com.privotra.primelane.utils.ViewUtils
import java.util.Locale

class MessengerContactsFragment : Fragment(), AdapterView.OnItemClickListener {
    /**
     * Cast to OnContactSelectedListener in setUpListView, so by then it must be non-null and
     * implement that interface, or the cast throws.
     */
    var messengerFragment: MessengerFragment? = null
    /**
     * Read only in onActivityCreated, so changing it afterwards does not change the alphabet
     * column.
     */
    var isAlphabetHidden = false
    /**
     * The unfiltered source; edits here reach the screen only after filterItem runs again, for
     * example on the next search change.
     */
    var contacts = java.util.ArrayList<AWMessengerContact>()
    lateinit var layout: RelativeLayout
    lateinit var alphabetScrollbarAdapter: AlphabetScrollbarAdapter
    var contactsAdapter: MessengerContactsAdapter? = null
    /**
     * The same list object given to the adapter; filterItem clears and refills it in place so the
     * adapter sees each update.
     */
    val filteredArray = ArrayList<AWMessengerContact>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_messenger_contacts, container, false) as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setUpListView creates the adapter and runs the first filter, so the list shows contacts
        // before any search text is typed.
        setUpListView()
        setUpSearchView()

        requireView().findViewById<WrapContentListView>(R.id.alphabetListView).visibility =
            if (isAlphabetHidden) View.GONE else View.VISIBLE
    }

    fun setUpListView() {
        contactsAdapter = MessengerContactsAdapter(requireActivity(), filteredArray)
        contactsAdapter!!.setContactSelectedListener(messengerFragment as OnContactSelectedListener)
        (requireView().findViewById<RecyclerView>(R.id.contactsListView)).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        (requireView().findViewById<RecyclerView>(R.id.contactsListView)).adapter = contactsAdapter
        // getDrawable's result is forced non-null, so a missing messenger_divider resource throws
        // here.
        val separator = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        separator.setDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                (R.drawable.messenger_divider))!!
        )
        (requireView().findViewById<RecyclerView>(R.id.contactsListView)).addItemDecoration(separator)
        alphabetScrollbarAdapter = AlphabetScrollbarAdapter(requireActivity(), ViewUtils.alphabetsArray)
        ((requireView().findViewById<WrapContentListView>(R.id.alphabetListView))).adapter = alphabetScrollbarAdapter
        ((requireView().findViewById<WrapContentListView>(R.id.alphabetListView))).onItemClickListener = this
        alphabetScrollbarAdapter.notifyDataSetChanged()
        setUpContactList()
    }

    fun setUpContactList() {
        // An empty query copies every contact into filteredArray.
        filterItem("")
    }

    fun setUpSearchView() {
        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object:
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Refilters on every keystroke; returning false leaves the SearchView's default
                // handling in place.
                filterItem(s)
                return false
            }
        })
    }

    private fun filterItem(searchInput: String) {
        filteredArray.clear()
        val headerListFiltered: ArrayList<Any> = java.util.ArrayList()
        val allList: ArrayList<Any> = java.util.ArrayList()
        headerListFiltered.clear()
        allList.clear()
        if (searchInput.isNotEmpty()) {
            for (item in contacts) {
                // Case-insensitive substring match: both sides are uppercased with the default
                // locale, so "ann" matches "Joanna".
                if (item.displayedName.uppercase(Locale.getDefault())
                        .contains(searchInput.uppercase(Locale.getDefault()))
                ) filteredArray.add(
                    item
                )
            }
        } else {
            filteredArray.addAll(contacts)
        }
        // A safe call, because this can run before setUpListView has created the adapter.
        contactsAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var pindex: Int?
        val alphabet = ViewUtils.alphabetsArray[position]
        // Null at least when contactsAdapter is null, and then no scroll happens.
        pindex = contactsAdapter?.findAndScroll(alphabet)
        val l =
            requireView().findViewById<RecyclerView>(R.id.contactsListView).layoutManager as LinearLayoutManager
        // Places the found row 2 pixels below the top edge of the list.
        if (pindex != null) l.scrollToPositionWithOffset(
            pindex,
            2
        )
    }
}
