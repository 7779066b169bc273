package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

class CentreListStepperFragment : Fragment(), AdapterView.OnItemClickListener {

    var selectedCentreIndex: Int = 0
    lateinit var layout: RelativeLayout
    lateinit var adapter: CentreListStepperAdapter
    val filteredCentres: ArrayList<Centre> = ArrayList()
    var isDataReloadNeeded: Boolean = false


    companion object {
        /**
         * Held in the companion object, so one listener is shared by every instance of this
         * fragment. If it is null, Continue does nothing.
         */
        var centreListStepperListener: CentreListStepperListener? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = inflater.inflate(R.layout.fragment_centre_list_stepper, container, false) as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is a copy of UserUtils.centres that the adapter and the selected indexes refer to,
        // so reordering it does not touch the source list.
        filteredCentres.clear()
        filteredCentres.addAll(UserUtils.centres)
        // Runs before the list is bound and before index 0 is preselected, so the user's own
        // centre is the one shown first.
        moveDefaultCentreToTop()
        adapter = CentreListStepperAdapter(activity!!, filteredCentres)
        adapter.setDeleteEnabled(false)
        val listView = layout.findViewById<ListView>(R.id.listView)
        listView?.adapter = adapter
        listView?.onItemClickListener = this
        // The field only shows the current choice. Choices are made by tapping list rows.
        requireView().findViewById<LabelTextField>(R.id.searchCentreField).editText.isEnabled = false
        if (filteredCentres.isNotEmpty()) {
            requireView().findViewById<LabelTextField>(R.id.searchCentreField).setText(filteredCentres[0].name)
            adapter.selectedIndex = 0
        }
        requireView().findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener {
            continueButtonClicked()
        }
        requireView().findViewById<RoundThemeButton>(R.id.changeCentreButton).setOnClickListener {
            changeCentreButtonClicked()
        }
    }


    override fun onResume() {
        super.onResume()
        loadData()
    }

    public fun loadData() {
        // Public and called from onResume, so it can run before onActivityCreated has built the
        // adapter.
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
            invalidatePlaceholder()
            // Overrides the visibility set by invalidatePlaceholder. The list stays hidden until
            // changeCentreButton reveals it.
            layout.findViewById<ListView>(R.id.listView)?.visibility = View.INVISIBLE    }
    }

    fun moveDefaultCentreToTop() {
        if (filteredCentres.isNotEmpty()) {
            val centreId = UserUtils.getUserCentreId(requireContext())
            // Gives -1 when no centre matches, and getOrNull(-1) is null, so the order stays
            // unchanged.
            val centreIndex = filteredCentres.indexOfFirst { it.id == centreId }
            filteredCentres.getOrNull(centreIndex)?.let {
                it.isDefault = true
                filteredCentres.removeAt(centreIndex)
                filteredCentres.add(0, it)
            }
        }
    }

    public fun invalidatePlaceholder() {
        // requireView throws if the view is gone, and that is caught here.
        try {
            if (this.filteredCentres.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                layout.findViewById<ListView>(R.id.listView)?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
                layout.findViewById<ListView>(R.id.listView)?.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun continueButtonClicked() {
        // Gives null when the list is empty or the index is out of range.
        val centre = filteredCentres.getOrNull(adapter.selectedIndex)
        if (centre == null) {
            (activity as? Activity)?.let {
                val dialog = DialogUtils.makeAlertDialog(it, R.string.alert_issue_select_student)
                showSafely(dialog, it)
            }
            return
        }
        centreListStepperListener?.onCentreSelected(centre)
    }

    fun changeCentreButtonClicked() {
        layout.findViewById<ListView>(R.id.listView)?.visibility = View.VISIBLE
    }
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity?.let { hideKeyboard(it) }
        val centre = filteredCentres.getOrNull(position)
        if (centre == null) {
            (activity as? Activity)?.let {
                val dialog = DialogUtils.makeAlertDialog(it, R.string.alert_issue_select_student)
                showSafely(dialog, it)
            }
            return
        }
        requireView().findViewById<LabelTextField>(R.id.searchCentreField).setText(centre.name)
        adapter.selectedIndex = position
        adapter.notifyDataSetChanged()
    }
}
