/*
 * Shows the options of one FilterSetting as a vertical list with dividers or a three-column grid,
 * with an optional horizontal bar of tab items above it and a filter button below. onCreate reads
 * everything from the arguments bundle, copies the two callbacks from the companion object and
 * records which options start selected. onStart then rebuilds the action bar and the list each
 * time the fragment becomes visible, and onResume refreshes the button title. The companion
 * callbacks must be set before onCreate runs, because each instance copies them only once.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.FilterSettingOptionsActivity
import com.privotra.activeworld_dev.adapters.FilterSettingOptionAdapter
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.HorizontalListView
import com.privotra.primelane.R

import kotlin.jvm.JvmStatic

class FilterSettingOptionsFragment : Fragment() {
    var tabId = 0
    var prefilledHorizontalIndex = 0
    var title = ""
    var hasHorizontalBar = false
    /**
     * Filled from the arguments bundle; the horizontal bar shows each entry's toString() as its
     * title.
     */
    val horizontalItems = arrayListOf<Any>()
    var filterSetting: FilterSetting? = null
    /**
     * Created on the first loadUI call and reused on later ones, so the option state it holds
     * survives repeated onStart calls.
     */
    var filterSettingAdapter: FilterSettingOptionAdapter? = null
    var onOptionSelected: ((FilterSettingOptionsFragment, FilterSetting) -> Unit)? = null
    var onGetFilterButtonTitle: (() -> String)? = null
    var isCentreLogoShown = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments nothing is read and the callbacks are not copied; filterSetting then
        // stays null, and loadUI builds no UI.
        arguments?.let {
            tabId = it.getInt(FilterSettingOptionsActivity.EXTRA_TAB_ID)
            prefilledHorizontalIndex = it.getInt(FilterSettingOptionsActivity.EXTRA_HORIZONTAL_INDEX)
            title = it.getString(FilterSettingOptionsActivity.EXTRA_TOP_TITLE) ?: ""
            hasHorizontalBar = it.getBoolean(FilterSettingOptionsActivity.EXTRA_HAS_HORIZONTAL_BAR)
            // Defaults to true when the key is absent, unlike the other flags, which default to
            // false.
            isCentreLogoShown = it.getBoolean(FilterSettingOptionsActivity.EXTRA_HAS_CENTRE_LOGO, true)

            (it.getSerializable(FilterSettingOptionsActivity.EXTRA_HORIZONTAL_ITEMS) as? ArrayList<Any>)?.let {
                horizontalItems.addAll(it)
            }

            // Anything that is not a FilterSetting, including a missing value, leaves
            // filterSetting as null.
            val filterSettingSerialixed =
                it.getSerializable(FilterSettingOptionsActivity.EXTRA_FILTER_SETTING)
            (filterSettingSerialixed as? FilterSetting)?.let {
                filterSetting = it
            }

            // Copied from the companion at this moment, so later changes to the static callbacks
            // do not reach this instance.
            onOptionSelected = staticOnOptionSelected
            onGetFilterButtonTitle = staticOnGetFilterButtonTitle

            loadData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.filter_settings_list_view, container, false)
    }

    override fun onStart() {
        super.onStart()

        // onStart can run several times, so loadUI reuses the adapter and adds the divider only
        // once.
        setupActionBar()
        loadUI()
    }

    override fun onResume() {
        super.onResume()

        // The title is read again on every resume, so it follows the callback's current result.
        updateFilterButtonTitle()
    }

    /**
     * Positions of the options that were selected when loadData last ran; for example, options 0
     * and 2 selected give [0, 2].
     */
    val originalSelectedIndices = arrayListOf<Int>()

    fun loadData() {
        // Cleared first so that calling loadData again does not add the same indices twice.
        originalSelectedIndices.clear()
        filterSetting?.options?.forEachIndexed { i, option ->
            if (option.isSelected) {
                originalSelectedIndices.add(i)
            }
        }
    }

    fun loadUI() {
        // Returns early when the fragment is not attached to an activity.
        val activity = activity ?: return
        filterSetting?.let { filterSetting ->
            requireView().findViewById<HorizontalListView>(R.id.horizontalListView).setHidden(!hasHorizontalBar)
            requireView().findViewById<HorizontalListView>(R.id.horizontalListView).items.clear()
            requireView().findViewById<HorizontalListView>(R.id.horizontalListView).items.addAll(horizontalItems)

            requireView().findViewById<HorizontalListView>(R.id.horizontalListView).setSelectedItem(prefilledHorizontalIndex)
            // Index 0 is already at the start of the bar, so only later indices need a scroll.
            if (prefilledHorizontalIndex > 0) {
                requireView().findViewById<HorizontalListView>(R.id.horizontalListView).recyclerView.scrollToPosition(prefilledHorizontalIndex)
            }

            // A valid tab index redraws every option row; an index outside horizontalItems is
            // ignored.
            requireView().findViewById<HorizontalListView>(R.id.horizontalListView).onItemSelected = { _, horizontalIndex ->
                horizontalItems.getOrNull(horizontalIndex)?.let {
                    filterSettingAdapter?.notifyDataSetChanged()
                }
            }
            requireView().findViewById<HorizontalListView>(R.id.horizontalListView).onGetTitle = { _, horizontalIndex ->
                horizontalItems.getOrNull(horizontalIndex)?.toString() ?: ""
            }

            filterSettingAdapter = filterSettingAdapter ?: FilterSettingOptionAdapter(activity, this, filterSetting)

            // filterType holds a layout resource id; the grid item layout selects a three-column
            // grid, and any other value gives a vertical list.
            if (filterSetting.filterType == R.layout.filter_setting_selection_grid_item_view) {
                requireView().findViewById<RecyclerView>(R.id.filterListView).layoutManager =
                    GridLayoutManager(activity, 3)
            }
            else {
                LinearLayoutManager(activity).apply {
                    orientation = RecyclerView.VERTICAL
                }.also {
                    requireView().findViewById<RecyclerView>(R.id.filterListView).layoutManager = it
                    val dividerItemDecoration =
                        DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.filterListView).context, it.orientation)
                    // Stops a new divider from stacking up on every onStart.
                    if (requireView().findViewById<RecyclerView>(R.id.filterListView).itemDecorationCount == 0) {
                        requireView().findViewById<RecyclerView>(R.id.filterListView).addItemDecoration(dividerItemDecoration)
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.filterListView).adapter = filterSettingAdapter

            invalidatePlaceholder()

            // Set again on each loadUI call, which replaces the old listener.
            requireView().findViewById<View>(R.id.filterButton).setOnClickListener {
                // Perform delegation
                if (filterSetting.isCallbackOnOptionFinalized) {
                    onOptionSelected?.invoke(this, filterSetting)
                }

                activity.onBackPressed()
            }
        }
    }

    fun setupActionBar() {
        // Does nothing when the host is not an AppCompatActivity.
        val activity = activity as? AppCompatActivity ?: return

        ActionBarUtils.setupActionBarCustomView(activity, requireView().findViewById(R.id.actionBarView), title)

        requireView().findViewById<View>(R.id.actionBarView).run {
            background = null
        }

        requireView().findViewById<View>(R.id.actionBarView).run {
            // INVISIBLE keeps the logo's space in the layout, so the title does not shift.
            this.findViewById<LinearLayout>(R.id.imageLogoLayout).visibility = if (isCentreLogoShown) View.VISIBLE else View.INVISIBLE
        }
    }

    fun updateFilterButtonTitle() {
        // Falls back to "Filter" when no title callback is set.
        requireView().findViewById<TextView>(R.id.filterButtonTitleLabel).text =
            onGetFilterButtonTitle?.invoke() ?: "Filter"
    }

    fun invalidatePlaceholder() {
        // Errors are logged rather than thrown, for example when requireView() fails because the
        // view is gone.
        try {
            // False when the setting or its options are null or the options are empty; in that
            // case the list is hidden and the placeholder is shown.
            var hasAny = !filterSetting?.options.isNullOrEmpty()
            requireView().findViewById<RecyclerView>(R.id.filterListView).setHidden(!hasAny)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(hasAny)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The callbacks here are shared by every instance and are read once in each onCreate.
     */
    companion object {
        /* modify this to set another call-back for option selection */
        var staticOnOptionSelected: ((FilterSettingOptionsFragment, FilterSetting) -> Unit)? = null

        /* modify this to set another call-back for filter button title */
        @set:JvmName("staticOnGetFilterButtonTitleValue")
        var staticOnGetFilterButtonTitle: (() -> String)? = null
        fun setStaticOnGetFilterButtonTitle(value: (() -> String)?) { staticOnGetFilterButtonTitle = value }

        /**
         * Only the title is set, so the other arguments take their defaults: tab 0, no horizontal
         * bar, logo shown and no filterSetting.
         */
        @JvmStatic
        fun newInstance(title: String) =
            FilterSettingOptionsFragment().apply {
                arguments = Bundle().apply {
                    putString(FilterSettingOptionsActivity.EXTRA_TOP_TITLE, title)
                }
            }
    }
}
