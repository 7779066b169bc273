/*
 * Shows the user's centres in a vertical RecyclerView next to an alphabet list that works as a
 * jump bar. onCreateView inflates and keeps the root layout. onActivityCreated then calls
 * setUpCentreView, which depends on requireView and so must run only after the view exists.
 * Tapping a letter asks MessengerCentreAdapter for a start index and scrolls the centre list to
 * it. userCentres starts empty and is the list passed to the adapter at setup.
 */
package com.privotra.activeworld_dev.fragments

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

import com.privotra.activeworld_dev.adapters.MessengerCentreAdapter
import com.privotra.activeworld_dev.models.UserCentre
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class MessengerCentreFragment : Fragment(), AdapterView.OnItemClickListener {
    lateinit var layout:RelativeLayout
    var userCentres:ArrayList<UserCentre> = arrayListOf()
    lateinit var alphabetScrollbarAdapter: AlphabetScrollbarAdapter
    lateinit var messengerCentreAdapter:MessengerCentreAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.fragment_messenger_centre, container, false) as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpCentreView()
    }

    fun setUpCentreView(){
        val mDividerItemDecoration = DividerItemDecoration(context,
            DividerItemDecoration.VERTICAL)
        // Both non-null assertions throw if the fragment has no context or the divider drawable
        // cannot be loaded.
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.messenger_divider)!!)

        requireView().findViewById<RecyclerView>(R.id.centreListView).addItemDecoration(mDividerItemDecoration)

        requireView().findViewById<RecyclerView>(R.id.centreListView).layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,  /* flipped = */false
        )

        messengerCentreAdapter = MessengerCentreAdapter(
            activity as Activity,
            userCentres
        )
        requireView().findViewById<RecyclerView>(R.id.centreListView).adapter = messengerCentreAdapter
        messengerCentreAdapter.notifyDataSetChanged()

        alphabetScrollbarAdapter = AlphabetScrollbarAdapter(
            activity as Activity,
            ViewUtils.alphabetsArray
        )
        requireView().findViewById<WrapContentListView>(R.id.alphabetListView).adapter = alphabetScrollbarAdapter
        // The fragment itself handles clicks, so a tap on a letter reaches onItemClick below.
        requireView().findViewById<WrapContentListView>(R.id.alphabetListView).onItemClickListener = this
        alphabetScrollbarAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes ViewUtils.alphabetsArray, the same array that backs the alphabet
        // adapter, so the tapped row and the letter match.
        var selectedAlphabet = ViewUtils.alphabetsArray[position]
        // findAndScroll's result is used directly as an adapter position, and the scroll places
        // that row 2 pixels below the list's top edge.
        val startIndex = messengerCentreAdapter.findAndScroll(selectedAlphabet)
        (requireView().findViewById<RecyclerView>(R.id.centreListView).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(startIndex, 2)
    }
}
