/*
 * Hosts the centre list beside a letter scrollbar. onCreateView only inflates the layout.
 * setUpCentreView runs from onActivityCreated once the view exists; it attaches a divider, a
 * vertical layout manager and a MessengerCentreAdapter to the RecyclerView, then fills the letter
 * list from ViewUtils.alphabetsArray with this fragment as its click listener. Tapping a letter
 * asks the adapter for a matching index and scrolls the RecyclerView there.
 */
package com.privotra.primelane.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R
import com.privotra.primelane.models.UserCentre
import com.privotra.primelane.utils.ViewUtils

class MessengerCentreFragment : Fragment(), AdapterView.OnItemClickListener {

    lateinit var layout: RelativeLayout
    /**
     * Handed to the adapter as the same list object, so items added here appear after
     * notifyDataSetChanged is called on the adapter.
     */
    var userCentres: ArrayList<UserCentre> = ArrayList()
    lateinit var messengerCentreAdapter: MessengerCentreAdapter
    lateinit var alphabetScrollbarAdapter: AlphabetScrollbarAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.layout =
            inflater.inflate(R.layout.fragment_messenger_centre, container, false) as RelativeLayout
        return this.layout!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpCentreView()
    }

    /**
     * Every lookup goes through this.view, so this must run after onCreateView has returned a
     * view, which is why it is called from onActivityCreated.
     */
    fun setUpCentreView() {
        val itemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(context!!, R.drawable.messenger_divider)!!
        )
        this.view!!.findViewById<RecyclerView>(R.id.centreListView).addItemDecoration(itemDecoration)

        this.view!!.findViewById<RecyclerView>(R.id.centreListView).layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        messengerCentreAdapter = MessengerCentreAdapter(this.activity as Activity, this.userCentres)
        this.view!!.findViewById<RecyclerView>(R.id.centreListView).adapter = messengerCentreAdapter
        messengerCentreAdapter.notifyDataSetChanged()
        alphabetScrollbarAdapter = AlphabetScrollbarAdapter(this.activity as Activity, ViewUtils.alphabetsArray)
        this.view!!.findViewById<WrapContentListView>(R.id.alphabetListView).adapter = alphabetScrollbarAdapter
        this.view!!.findViewById<WrapContentListView>(R.id.alphabetListView).onItemClickListener = this
        alphabetScrollbarAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The clicked row position indexes the same array the scrollbar adapter was built from, so
        // position 0 gives its first letter.
        val alphabet = ViewUtils.alphabetsArray[position]
        val scrollPosition: Int = messengerCentreAdapter.findAndScroll(alphabet)
        val centreListLayoutManager: LinearLayoutManager = this.view!!.findViewById<RecyclerView>(R.id.centreListView).layoutManager as LinearLayoutManager
        // Places the found row at the top of the list, 2 pixels below the top edge. When nothing
        // matched, findAndScroll returned 0 and the list goes to its first row.
        centreListLayoutManager.scrollToPositionWithOffset(scrollPosition, 2)
    }
}
