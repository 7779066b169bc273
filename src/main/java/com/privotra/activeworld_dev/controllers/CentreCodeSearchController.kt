/*
 * Runs a search overlay for finding centre sites. Each trimmed query from the search field goes to
 * search(), which applies minimum lengths and calls CentreCodeAPI.fetchSites. The results are
 * written on the UI thread into centreSites, the list the adapter was built with, and
 * invalidateResultList() then refreshes the list and the placeholder text. A generation counter
 * makes sure only the newest request can change the list, and hide() bumps it so that late
 * responses are ignored. search() does nothing unless the overlay is visible, so show() has to be
 * called first.
 */
package com.privotra.activeworld_dev.controllers

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.privotra.activeworld_dev.CentreCodeActivity3
import com.privotra.activeworld_dev.CentreSitesAdapter3
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.utils.LocaleUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class CentreCodeSearchController(var activity: CentreCodeActivity3, var searchView: View) {

    var selectedCentre: Centre? = null
    var isChangingCode = false

    var titleLabel: TextView = searchView.findViewById(R.id.titleLabel)
    var searchField: SearchView = searchView.findViewById(R.id.searchField)
    var cancelButton: ImageView = searchView.findViewById(R.id.cancelButton)
    var spinnerBar: LinearLayout = searchView.findViewById(R.id.spinnerBar)
    var optionSpinner: LabelSpinner = searchView.findViewById(R.id.optionSpinner)
    var searchListView: ListView = searchView.findViewById(R.id.centreSiteListView)
    var placeholderLabel: TextView = searchView.findViewById(R.id.placeholderLabel)
    /**
     * This is the list passed to the adapter. It is only cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    val centreSites = arrayListOf<CentreSite>()
    /**
     * Index into options, where 0 is Australia, 1 is New Zealand and 2 is United Kingdom. It is
     * set by the spinner listener and by the network-country check.
     */
    var selectedOptionIndex = 0
    val options = arrayListOf(
            "Australia",
            "New Zealand",
            "United Kingdom")
    var adapter = CentreSitesAdapter3(activity, centreSites)

    var searchType = CentreCodeAPI.SEARCH_TYPE_NAME

    /**
     * Incremented for every dispatched search and on hide. A response whose captured generation no
     * longer matches this value is dropped.
     */
    private var searchGeneration = 0

    init {
        searchListView.adapter = adapter

        setupOptionSpinner()

        cancelButton.setOnClickListener {
            hide()
        }

        searchView.setOnClickListener {
            // eat touches
        }

        // Both submit and every text change trigger a search. Returning false leaves SearchView's
        // default handling in place.
        searchField.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                val q = query.trim()
                search(q)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val q = newText.trim()
                search(q)
                return false
            }
        })
    }

    fun setupOptionSpinner() {
        val adapter = MaterialSpinnerAdapter(
            activity,
            optionSpinner.getSpinner(),
            android.R.layout.simple_dropdown_item_1line,
            options
        )
        optionSpinner.getSpinner().adapter = adapter
        optionSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedOptionIndex = position
                invalidateResultList()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        // A null country becomes an empty string and matches no branch. Any unmatched code keeps
        // the current index. For example, "nz" selects index 1 and "fr" leaves the default of 0.
        val country = LocaleUtils.getNetworkCountry(activity) ?: ""
        selectedOptionIndex = when(country) {
            "au" -> 0
            "nz" -> 1
            "gb" -> 2
            else -> selectedOptionIndex
        }
        optionSpinner.setSelection(selectedOptionIndex)
    }

    fun search(text: String) {
        if (!isShowing()) { return }
        // Postcode searches need at least 4 characters and every other type needs at least 2. So
        // postcode "300" sends no request, while name "ab" does.
        if (searchType == CentreCodeAPI.SEARCH_TYPE_POSTCODE && text.length < 4) {
            return
        }
        if (text.length < 2) {
            return
        }

        // Pre-increment gives each request a fresh number. If "abc" is sent as 1 and "abcd" as 2,
        // the late reply for 1 fails the check and is discarded.
        val generation = ++searchGeneration
        CentreCodeAPI.fetchSites(activity, text, searchType, { centreSites, e, errorMessage ->
            activity.runOnUiThread {
                // Only the most recent query may update the result list.
                if (generation != searchGeneration) return@runOnUiThread
                if (e != null || !errorMessage.isNullOrEmpty()) {
                    this.centreSites.clear()
                    invalidateResultList()
                    placeholderLabel.text = if (!errorMessage.isNullOrEmpty()) errorMessage else "Unable to search centres. Please try again."
                    return@runOnUiThread
                }
                // Here centreSites is the callback's result list, which shadows the field. That is
                // why the field is reached through this.
                centreSites.let {
                    this.centreSites.clear()
                    this.centreSites.addAll(it)
                    invalidateResultList()
                    searchListView.setHidden(false)
                }
            }
        })
    }

    fun invalidateResultList() {
        adapter.notifyDataSetChanged()
        // The placeholder shows only when there are no results. Its text depends on searchType and
        // is empty for an unrecognised type.
        val hasResults = centreSites.isNotEmpty()
        placeholderLabel.setHidden(hasResults)

        val message = when (searchType) {
            CentreCodeAPI.SEARCH_TYPE_CODE -> "No Active World center with this code. Please try again."
            CentreCodeAPI.SEARCH_TYPE_NAME -> "Name does not match any centre. Please try again."
            CentreCodeAPI.SEARCH_TYPE_POSTCODE -> "No Active World centers in this postcode. Please try again."
            else -> ""
        }
        placeholderLabel.text = message
    }

    /** Show the search view */
    fun show() {
        searchView.setHidden(false)
        searchView.bringToFront()
        searchField.setFocusable(true)
        searchField.setIconified(false)
        // An unrecognised searchType falls back to the name-search title.
        titleLabel.setText(when (searchType) {
            CentreCodeAPI.SEARCH_TYPE_CODE -> R.string.search_by_centre_code3
            CentreCodeAPI.SEARCH_TYPE_NAME -> R.string.search_by_centre_name3
            CentreCodeAPI.SEARCH_TYPE_POSTCODE -> R.string.search_by_postcode3
            else -> R.string.search_by_centre_name3
        })
    }

    /** Hide the search view */
    fun hide() {
        // Invalidates any request still in flight, so that its response cannot refill the list
        // after the overlay closes.
        searchGeneration++
        searchView.setHidden(true)
        searchField.setQuery("", false)
        searchField.clearFocus()
        centreSites.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Both INVISIBLE and GONE count as not showing, and either one blocks search().
     */
    fun isShowing() = searchView.visibility == View.VISIBLE
}
