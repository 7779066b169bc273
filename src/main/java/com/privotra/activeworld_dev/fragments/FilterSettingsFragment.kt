/*
 * Shows a list of filter settings, an optional horizontal selector bar above it, a Clear button in
 * the action bar and a finalize button below. onCreate reads the arguments bundle into the
 * instance fields and copies the callbacks from the static fields. onStart builds the action bar
 * and the list. onResume refreshes the button title and the rows. Tapping a row opens
 * FilterSettingOptionsActivity and installs a static callback on FilterSettingOptionsFragment.
 * That callback writes the chosen setting back into this list by name and forwards it to
 * onOptionSelected.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.FilterSettingOptionsActivity
import com.privotra.activeworld_dev.adapters.FilterSettingAdapter
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

import kotlinx.android.synthetic.main.filter_settings_list_view.*

class FilterSettingsFragment : Fragment() {
    // These keys name the arguments read in onCreate. The callbacks go through the static fields
    // below instead, and onCreate copies them into the instance.
    companion object {
        val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        val EXTRA_TOP_TITLE = "EXTRA_TOP_TITLE"
        val EXTRA_HAS_CENTRE_LOGO = "EXTRA_HAS_CENTRE_LOGO"
        val EXTRA_FILTER_SETTINGS = "EXTRA_FILTER_SETTINGS"
        val EXTRA_HORIZONTAL_ITEMS = "EXTRA_HORIZONTAL_ITEMS"
        val EXTRA_HORIZONTAL_INDEX = "EXTRA_HORIZONTAL_INDEX"
        val EXTRA_HAS_HORIZONTAL_BAR = "EXTRA_HAS_HORIZONTAL_BAR"

        //STATIC REFERENCES
        @set:JvmName("staticOnOptionSelectedValue")
        var staticOnOptionSelected: ((
            filterSettingsFragment: FilterSettingsFragment,
            optionsFragment: FilterSettingOptionsFragment,
            filterSetting: FilterSetting
        ) -> Unit)? = null
        @set:JvmName("staticOnFinalizeFilterValue")
        var staticOnFinalizeFilter: ((filterSettingsFragment: FilterSettingsFragment) -> Unit)? =
            null
        @set:JvmName("staticOnResetFilterValue")
        var staticOnResetFilter: ((filterSettingsFragment: FilterSettingsFragment) -> Unit)? =
            null
        fun setStaticOnOptionSelected(value: ((FilterSettingsFragment, FilterSettingOptionsFragment, FilterSetting) -> Unit)?) { staticOnOptionSelected = value }
        fun setStaticOnFinalizeFilter(value: ((FilterSettingsFragment) -> Unit)?) { staticOnFinalizeFilter = value }
        fun setStaticOnResetFilter(value: ((FilterSettingsFragment) -> Unit)?) { staticOnResetFilter = value }
        var staticOnGetFilterButtonTitle: (() -> String)? = null

        //STATIC LOADER
        @JvmStatic
        fun newInstance(title: String): FilterSettingsFragment {
            // Only the title is put in the bundle. The other fields keep their defaults: tabId 0,
            // no settings, no horizontal items, logo shown and bar hidden.
            return FilterSettingsFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TOP_TITLE, title)
                }
            }
        }
    }

    // Created once in loadUI and reused when onStart runs again.
    var filterSettingAdapter: FilterSettingAdapter? = null
    val horizontalItems = arrayListOf<Any>()
    val filterSettings = arrayListOf<FilterSetting>()
    var tabId = 0
    var title = ""
    var isCentreLogoShown = true
    var hasHorizontalBar = false
    // The bar selects this index, but it is only scrolled to when it is greater than 0.
    var prefilledHorizontalIndex: Int = 0
    var onOptionSelected: ((
        filterSettingsFragment: FilterSettingsFragment,
        optionsFragment: FilterSettingOptionsFragment,
        filterSetting: FilterSetting
    ) -> Unit)? =
        null
    var onFinalizeFilter: ((filterSettingsFragment: FilterSettingsFragment) -> Unit)? = null
    var onResetFilter: ((filterSettingsFragment: FilterSettingsFragment) -> Unit)? = null
    var onGetFilterButtonTitle: (() -> String)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments nothing is copied, so all four callbacks stay null.
        arguments?.also {
            tabId = it.getInt(EXTRA_TAB_ID, 0)
            prefilledHorizontalIndex = it.getInt(EXTRA_HORIZONTAL_INDEX, 0)
            title = it.getString(EXTRA_TOP_TITLE, "")
            hasHorizontalBar = it.getBoolean(EXTRA_HAS_HORIZONTAL_BAR, false)
            isCentreLogoShown = it.getBoolean(EXTRA_HAS_CENTRE_LOGO, true)
            // If the value is absent or not an ArrayList, the cast yields null and the list stays
            // empty.
            it.getSerializable(EXTRA_HORIZONTAL_ITEMS).apply {
                (this as? ArrayList<Any>)?.also { list ->
                    horizontalItems.addAll(list)
                }
            }
            it.getSerializable(EXTRA_FILTER_SETTINGS).apply {
                (this as? ArrayList<FilterSetting>)?.also { list ->
                    filterSettings.addAll(list)
                }
            }
            // The static values are captured only here. Changing a static field later does not
            // reach an instance that was already created.
            onOptionSelected = staticOnOptionSelected
            onFinalizeFilter = staticOnFinalizeFilter
            onResetFilter = staticOnResetFilter
            // This title callback is read from FilterSettingOptionsFragment's companion, not from
            // this one.
            onGetFilterButtonTitle = FilterSettingOptionsFragment.staticOnGetFilterButtonTitle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.filter_settings_list_view, container, false)
    }

    // onStart runs again each time the screen becomes visible, for example after returning from
    // the options activity. For that reason loadUI must not create duplicates.
    override fun onStart() {
        super.onStart()
        setupActionBar()
        loadUI()
    }

    override fun onResume() {
        super.onResume()
        // This picks up changes made on the options screen while this fragment was stopped.
        updateFilterButtonTitle()
        filterSettingAdapter?.notifyDataSetChanged()
    }

    fun loadUI() {
        // When the fragment is detached, no view is touched.
        activity?.also { a ->
            horizontalListView.setHidden(!hasHorizontalBar)
            horizontalListView.items.clear()
            horizontalListView.items.addAll(horizontalItems)
            horizontalListView.setSelectedItem(prefilledHorizontalIndex)
            prefilledHorizontalIndex.also {
                if (it > 0) {
                    horizontalListView.recyclerView.scrollToPosition(it)
                }
            }
            // A selection only triggers a redraw of the list, and only when the index is within
            // horizontalItems.
            horizontalListView.setOnItemSelected { _, index ->
                horizontalItems.getOrNull(index)?.also {
                    filterSettingAdapter?.notifyDataSetChanged()
                }
            }
            // An index out of range gets an empty title.
            horizontalListView.setOnGetTitle { _, index ->
                horizontalItems.getOrNull(index)?.toString() ?: ""
            }

            if (filterSettingAdapter == null) {
                filterSettingAdapter =
                    FilterSettingAdapter(a, this.filterSettings)
            }

            val layoutManager = LinearLayoutManager(a)
            layoutManager.orientation = RecyclerView.VERTICAL
            filterListView.layoutManager = layoutManager

            val itemDecoration = DividerItemDecoration(
                filterListView.context,
                layoutManager.orientation
            )
            // Without this check, every onStart would stack another divider.
            if (filterListView.itemDecorationCount == 0) {
                filterListView.addItemDecoration(itemDecoration)
            }
            filterListView.adapter = filterSettingAdapter
            filterSettingAdapter?.setOnItemSelected { filterSetting, index ->
                val i = Intent(a, FilterSettingOptionsActivity::class.java)
                i.putExtra(
                    FilterSettingOptionsActivity.EXTRA_TOP_TITLE,
                    filterSetting.name
                )

                i.putExtra(
                    FilterSettingOptionsActivity.EXTRA_HAS_CENTRE_LOGO,
                    false
                )

                i.putExtra(
                    FilterSettingOptionsActivity.EXTRA_FILTER_SETTING,
                    filterSetting
                )

                // These statics are overwritten on every row tap. Only the callback from the most
                // recent tap receives results, and it holds a reference to this fragment.
                FilterSettingOptionsFragment.staticOnGetFilterButtonTitle =
                    onGetFilterButtonTitle
                // The setting is matched by name, and only the first match is replaced. For
                // example, with [A, B, C] and a result named B, index 1 is replaced and only row 1
                // is redrawn. With no match the list is unchanged, but onOptionSelected is still
                // invoked.
                FilterSettingOptionsFragment.staticOnOptionSelected = { oFragment, setting ->
                    // replace the setting with the same name and refresh its row
                    var selectedIndex = -1
                    for ((i, s) in this.filterSettings.withIndex()) {
                        if (s.name == setting.name) {
                            selectedIndex = i
                            break
                        }
                    }
                    if (selectedIndex >= 0) {
                        this.filterSettings[selectedIndex] = setting
                        filterSettingAdapter?.notifyItemChanged(selectedIndex)
                    }
                    onOptionSelected?.invoke(this, oFragment, setting)
                }

                a.startActivity(i)
            }

            invalidatePlaceholder()
            // The finalize callback runs before the activity handles back, so it still sees the
            // current settings.
            filterButton.setOnClickListener {
                onFinalizeFilter?.invoke(this)
                a.onBackPressed()
            }
        }
    }

    fun setupActionBar() {
        (activity as? AppCompatActivity)?.also { a ->
            ActionBarUtils.setupActionBarCustomView(
                a,
                actionBarView,
                title
            )
            actionBarView.background = null
            actionBarView.findViewById<LinearLayout>(R.id.imageLogoLayout).visibility =
                if (isCentreLogoShown) View.VISIBLE else View.INVISIBLE
            actionBarView.findViewById<RelativeLayout>(R.id.backBtnLayout)
                .setOnClickListener {
                    a.onBackPressed()
                }

            actionBarView.findViewById<Button>(R.id.btn_right_1).also {
                it.text = "Clear"
                it.visibility = View.VISIBLE
                // The reset happens in place and the screen stays open.
                it.setOnClickListener {
                    resetFilter()
                }
            }
        }
    }

    // Each setting is reset before onResetFilter runs, so the callback sees the values after the
    // reset. The rows and the button title are refreshed afterwards.
    fun resetFilter() {
        for (setting in filterSettings) {
            setting.reset()
        }
        onResetFilter?.invoke(this)
        filterSettingAdapter?.notifyDataSetChanged()
        updateFilterButtonTitle()
    }

    fun updateFilterButtonTitle() {
        // When no title callback was supplied, "Filter" is shown.
        filterButtonTitleLabel.text = onGetFilterButtonTitle?.invoke() ?: "Filter"
    }

    fun invalidatePlaceholder() {
        // Any exception raised while reading the views is printed and the visibility is left as it
        // was.
        try {
            // An empty list hides the list view and shows the placeholder, and a non-empty list
            // does the reverse.
            val isEmpty = filterSettings.isEmpty()
            filterListView.setHidden(isEmpty)
            placeholderLayout.setHidden(!isEmpty)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
