/*
 * Shows a grid of classes for one tab of WexerHomeActivity, with an optional category bar above it
 * and a filter button that opens the activity's filter screens. The arguments bundle seeds the
 * title, tab, categories and classes in onCreate. onStart then builds the action bar and list each
 * time the fragment starts. Filtering uses two copies of both the class list and the filter
 * settings: the filter screens edit the temp copies through static callbacks, which recompute
 * tempFilteredClasses from allClasses on each change, and onFinalizeFilter commits them into
 * filteredClasses and filterSettings.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.WexerHomeActivity
import com.privotra.activeworld_dev.adapters.WexerClassAdapter
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.models.FilterSettingOption
import com.privotra.activeworld_dev.models.WexerCategory
import com.privotra.activeworld_dev.models.WexerClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.HorizontalListView
import com.privotra.primelane.R

class WexerClassListFragment : Fragment() {

    /**
     * Set in onStart; stays null when the host is not a WexerHomeActivity, and then loadUI and
     * setupActionBar do nothing.
     */
    var homeActivity : WexerHomeActivity? = null
    var tabId = 0
    /**
     * Position of the selected category; rewritten on each selection so that a later loadUI call
     * restores and scrolls to the same item.
     */
    var prefilledCategoryIndex = 0
    var title = ""
    var hasCategoryBar = false

    /**
     * Created once in loadUI and reused across later onStart calls.
     */
    var classAdapter : WexerClassAdapter? = null

    /**
     * allClasses holds every class of the current category, filteredClasses holds the committed
     * filter result, and tempFilteredClasses holds the result being edited in the filter screens.
     */
    val categories = ArrayList<WexerCategory>()
    val allClasses = ArrayList<WexerClass>()
    val filteredClasses = ArrayList<WexerClass>()
    /**
     * A var because each filter step in onFilterSettingOptionChanged replaces it with a new list.
     */
    var tempFilteredClasses = ArrayList<WexerClass>()

    /**
     * The second field encodes the range parsed in onFilterSettingOptionChanged: a leading "-"
     * means below the number, a trailing "-" means at or above it, and "a-b" means from a up to
     * but not including b.
     */
    val durationFilterOptions = arrayOf(
        FilterSettingOption("Less then 5","-5","min"),
        FilterSettingOption("5 - 10","5-10","min"),
        FilterSettingOption("10 - 15","10-15","min"),
        FilterSettingOption("15 - 20","15-20","min"),
        FilterSettingOption("20 - 30","20-30","min"),
        FilterSettingOption("30 - 45","30-45","min"),
        FilterSettingOption("45 - 60","45-60","min"),
        FilterSettingOption("More than 60","60-","min"))

    /**
     * Values are matched as text against each class's intensity converted to a string.
     */
    val intensityFilterOptions = arrayOf(
        FilterSettingOption("0"), FilterSettingOption("1"), FilterSettingOption("2"),
        FilterSettingOption("3"), FilterSettingOption("4"), FilterSettingOption("5"),
        FilterSettingOption("6"), FilterSettingOption("7"), FilterSettingOption("8"),
        FilterSettingOption("9"))

    /**
     * filterSettings holds the committed settings and tempFilterSettings the copies edited while
     * the filter screens are open.
     */
    val filterSettings = ArrayList<FilterSetting>()
    val tempFilterSettings = ArrayList<FilterSetting>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lists arrive serialized; if a value is not an ArrayList, the safe cast yields null and
        // that list stays empty.
        arguments?.let {
            tabId = it.getInt(EXTRA_TAB_ID, 0)
            prefilledCategoryIndex = it.getInt(EXTRA_CATEGORY_INDEX, 0)
            title = it.getString(EXTRA_TOP_TITLE, "")
            hasCategoryBar = it.getBoolean(EXTRA_HAS_CATEGORY_BAR, false)
            (it.getSerializable(EXTRA_CATEGORIES) as? ArrayList<WexerCategory>)?.let { categories ->
                this.categories.addAll(categories)
            }
            (it.getSerializable(EXTRA_CLASSES) as? ArrayList<WexerClass>)?.let { allClasses ->
                this.allClasses.addAll(allClasses)
                this.filteredClasses.addAll(this.allClasses)
                this.tempFilteredClasses.addAll(this.allClasses)

                // Runs only when classes were passed, so without EXTRA_CLASSES no filter settings
                // exist until a category is selected.
                setupFilterSettings()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.wexer_class_list_view, container, false)
    }

    override fun onStart() {
        super.onStart()

        // onStart runs after onCreateView, so the view!! calls below find an inflated view.
        homeActivity = activity as? WexerHomeActivity
        setupActionBar()
        loadUI()
    }

    fun loadUI() {
        homeActivity?.let {

            // Load categories
            view!!.findViewById<HorizontalListView>(R.id.categoryListView).setHidden(!hasCategoryBar)
            view!!.findViewById<HorizontalListView>(R.id.categoryListView).items.clear()
            view!!.findViewById<HorizontalListView>(R.id.categoryListView).items.addAll(categories)
            view!!.findViewById<HorizontalListView>(R.id.categoryListView).setSelectedItem(prefilledCategoryIndex)
            // Position 0 is already in view, so scrolling is needed only for later items.
            if (prefilledCategoryIndex > 0) {
                view!!.findViewById<HorizontalListView>(R.id.categoryListView).recyclerView.scrollToPosition(prefilledCategoryIndex)
            }
            view!!.findViewById<HorizontalListView>(R.id.categoryListView).setOnItemSelected { view, position ->
                categories.getOrNull(position)?.let { category ->
                    prefilledCategoryIndex = position
                    // A new category replaces the class list and rebuilds the filter settings, so
                    // any selected filters are dropped and both filtered lists restart from the
                    // full list.
                    val classes = it.getClassesByCategory(category)
                    allClasses.clear()
                    allClasses.addAll(classes)
                    classAdapter?.notifyDataSetChanged()

                    filteredClasses.clear()
                    filteredClasses.addAll(allClasses)

                    tempFilteredClasses.clear()
                    tempFilteredClasses.addAll(allClasses)

                    setupFilterSettings()
                    updateFilterButtonTitle()
                    invalidatePlaceholder()
                }
            }
            view!!.findViewById<HorizontalListView>(R.id.categoryListView).setOnGetTitle { view, position -> categories.getOrNull(position)?.name ?: "" }

            // Kept across restarts so the same adapter is reattached instead of rebuilt.
            if (classAdapter == null) {
                classAdapter = WexerClassAdapter(it, filteredClasses)
            }
            view!!.findViewById<RecyclerView>(R.id.classListView).layoutManager = GridLayoutManager(it, 2)
            view!!.findViewById<RecyclerView>(R.id.classListView).adapter = classAdapter
            classAdapter?.setOnItemSelected { selectedClass, position ->
                it.openClassDetails(selectedClass)
            }

            // Setup Placeholder
            view!!.findViewById<TextView>(R.id.placeholderLabel).text = when (tabId) {
                R.id.history -> {
                    "No history found."
                }
                R.id.favourites -> {
                    "No favourite class found."
                }
                else -> {
                    "No class available."
                }
            }
            invalidatePlaceholder()

            updateFilterButtonTitle()
            view!!.findViewById<LinearLayout>(R.id.filterButtonLayout).setOnClickListener {
                openFilterSettings()
            }
        }
    }

    fun setupActionBar() {
        homeActivity?.let {
            ActionBarUtils.setupActionBarCustomView(it, view!!.findViewById(R.id.actionBarView), title)
            view!!.findViewById<View>(R.id.actionBarView).background = null

            view!!.findViewById<View>(R.id.actionBarView).findViewById<LinearLayout>(R.id.imageLogoLayout).visibility = View.INVISIBLE
            // Whether the back button shows is decided by the activity for this tab id.
            view!!.findViewById<View>(R.id.actionBarView).findViewById<RelativeLayout>(R.id.backBtnLayout).visibility = if (it.isBackButtonShown(tabId)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    /**
     * Builds the filter list from the current allClasses: Duration and Intensity always appear
     * with fixed options, while the other settings appear only if the classes give more than one
     * distinct value, since a single value would not narrow anything.
     */
    fun setupFilterSettings() {

        val durationFilter = FilterSetting("Duration", R.layout.filter_setting_selection_grid_item_view)
        val equipmentFilter = FilterSetting("Equipments")
        val focusAreasFilter = FilterSetting("Focus Area")
        val intensityFilter = FilterSetting("Intensity", R.layout.filter_setting_selection_grid_item_view)
        val languageFilter = FilterSetting("Language")
        val levelFilter = FilterSetting("Skill Level")
        val subCategoryFilter = FilterSetting("Sub Category")

        // Sorted sets drop duplicates and order options alphabetically, so "" sorts before any
        // other value.
        val equipmentOptions = sortedSetOf<String>()
        val focusAreaOptions = sortedSetOf<String>()
        val languageOptions = sortedSetOf<String>()
        val subCategoryOptions = sortedSetOf<String>()
        // A linked map keeps the levels in this order; a flag turns true once some class has that
        // level, and only flagged levels become options.
        val levelOptions = linkedMapOf<String, Boolean>(
            "Beginner" to false,
            "Intermediate" to false,
            "Advanced" to false,
            "Others" to false)

        allClasses.forEach {
            equipmentOptions.addAll(it.equipments)
            if (it.focusAreas.isNotEmpty()) {
                focusAreaOptions.addAll(it.focusAreas)
            } else {
                // A class with no focus areas adds an "Others" option, which the "Focus Area"
                // filter matches against empty lists.
                focusAreaOptions.add("Others")
            }
            it.language?.let { value ->
                if (value.isNotEmpty()) {
                    languageOptions.add(value)
                }
            }
            subCategoryOptions.add(it.subCategory ?: "Others")
            // Any level that is not one of the first three keys marks "Others"; for example
            // "Expert" turns on "Others".
            if (it.level in levelOptions) {
                levelOptions[it.level!!] = true
            } else {
                levelOptions["Others"] = true
            }
        }

        filterSettings.clear()

        durationFilter.options.addAll(durationFilterOptions)
        filterSettings.add(durationFilter)

        // The size is checked before "" becomes "Others"; for example {"", "Mat"} passes and
        // yields the options "Mat" and "Others".
        if (equipmentOptions.size > 1) {
            if (equipmentOptions.contains("")) {
                equipmentOptions.remove("")
                equipmentOptions.add("Others")
            }
            equipmentOptions.forEach {
                val value = if (it.isEmpty()) "Others" else it
                val option = FilterSettingOption(value,value)
                equipmentFilter.options.add(option)
            }
            filterSettings.add(equipmentFilter)
        }

        if (focusAreaOptions.size > 1) {
            focusAreaOptions.forEach {
                val value = if (it.isEmpty()) "Others" else it
                val option = FilterSettingOption(value,value)
                focusAreasFilter.options.add(option)
            }
            filterSettings.add(focusAreasFilter)
        }

        intensityFilter.options.addAll(intensityFilterOptions)
        filterSettings.add(intensityFilter)

        if (languageOptions.size > 1) {
            languageOptions.forEach {
                val option = FilterSettingOption(it,it)
                languageFilter.options.add(option)
            }
            filterSettings.add(languageFilter)
        }

        val availableLevelOptions = levelOptions.filter { (_, u) -> u }
        if (availableLevelOptions.size > 1) {
            levelOptions.filter { (_, u) -> u }.forEach {
                val option = FilterSettingOption(it.key, it.key)
                levelFilter.options.add(option)
            }
            filterSettings.add(levelFilter)
        }

        if (subCategoryOptions.size > 1) {
            subCategoryOptions.forEach {
                val value = if (it.isEmpty()) "Others" else it
                // The label shows "Others" for an empty sub category while the value stays "",
                // which the filter then matches against an empty sub category.
                val option = FilterSettingOption(value,it)
                subCategoryFilter.options.add(option)
            }
            filterSettings.add(subCategoryFilter)
        }

        // Keeps the temp settings in step with the rebuilt list.
        copyToTempFilterSettings()
    }

    fun copyToTempFilterSettings() {
        tempFilterSettings.clear()
        filterSettings.forEach {
            // Each setting goes in through copy().
            tempFilterSettings.add(it.copy())
        }
    }

    /**
     * Points the static callbacks of both filter fragments at this instance, so the last fragment
     * to open the filter receives the changes.
     */
    fun openFilterSettings() {
        FilterSettingsFragment.staticOnOptionSelected = { filterSettingsFragment, optionsFragment, changedSetting ->
            onFilterSettingOptionChanged(changedSetting)
        }
        FilterSettingsFragment.staticOnFinalizeFilter = {
            onFinalizeFilter()
        }
        FilterSettingsFragment.staticOnResetFilter = {
            onResetTemporaryFilter()
        }
        FilterSettingOptionsFragment.staticOnGetFilterButtonTitle = {
            ("${tempFilteredClasses.size} " + "Classes")
        }

        // Restarts the temp state from what was last committed, so edits that were never finalized
        // are discarded.
        tempFilteredClasses.clear()
        tempFilteredClasses.addAll(filteredClasses)

        copyToTempFilterSettings()

        homeActivity?.openFilterSettings(tempFilterSettings)
    }

    /**
     * Moves the temp result and settings into the committed lists; the adapter is not notified
     * here.
     */
    fun onFinalizeFilter() {
        filteredClasses.clear()
        filteredClasses.addAll(tempFilteredClasses)

        filterSettings.clear()
        filterSettings.addAll(tempFilterSettings)
    }

    /**
     * Only the class list is reset to all classes; tempFilterSettings are left unchanged.
     */
    fun onResetTemporaryFilter() {
        tempFilteredClasses.clear()
        tempFilteredClasses.addAll(allClasses)
    }

    /**
     * Replaces the changed setting by name, then reapplies every setting that has a selection,
     * starting from allClasses, so the filters combine and a class must pass all of them.
     */
    fun onFilterSettingOptionChanged(changedSetting: FilterSetting) {
        // A setting whose name is not in tempFilterSettings is ignored.
        val index = tempFilterSettings.indexOfFirst { it.name == changedSetting.name }
        if (index < 0) return
        tempFilterSettings[index] = changedSetting
        tempFilteredClasses.clear()
        tempFilteredClasses.addAll(allClasses)
        tempFilterSettings.forEach { activeFilter ->
            if (activeFilter.selectedOptionIndex > -1) {
                activeFilter.selectedOption?.let {
                    when (activeFilter.name) {
                        "Duration" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                if (it.value != null) {
                                    // Integer division truncates, so 599 seconds counts as 9
                                    // minutes and falls in "5-10", while 600 seconds counts as 10
                                    // and falls in "10-15".
                                    val totalMins = classObj.durationSecond / 60
                                    try {
                                        when {
                                            // "-5" strips to 5 and keeps classes under 5 minutes.
                                            it.value!!.startsWith("-") -> {
                                                totalMins < it.value!!.replace("-", "").toInt()
                                            }
                                            // "60-" keeps classes of 60 minutes or more.
                                            it.value!!.endsWith("-") -> {
                                                totalMins >= it.value!!.replace("-", "").toInt()
                                            }
                                            else -> {
                                                val components = it.value!!.split("-")
                                                if (components.size == 2) {
                                                    val minValue = components[0].toInt()
                                                    val maxValue = components[1].toInt()
                                                    // The upper bound is excluded so neighbouring ranges
                                                    // do not overlap.
                                                    totalMins in minValue..(maxValue - 1)
                                                } else {
                                                    false
                                                }
                                            }
                                        }
                                    } catch (exc: Exception) {
                                        // A value that is not a number throws on toInt; the class
                                        // is then left out instead of the error reaching the
                                        // caller.
                                        exc.printStackTrace()
                                        false
                                    }
                                } else {
                                    false
                                }
                            })
                        }
                        "Equipments" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                if (it.value == "Others") {
                                    classObj.equipments.isEmpty()
                                        || classObj.equipments.contains("Others")
                                        || classObj.equipments.contains("")
                                } else {
                                    classObj.equipments.contains(it.value)
                                }
                            })
                        }
                        "Focus Area" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                if (it.value == "Others") {
                                    classObj.focusAreas.isEmpty()
                                        || classObj.focusAreas.contains("Others")
                                        || classObj.focusAreas.contains("")
                                } else {
                                    classObj.focusAreas.contains(it.value)
                                }
                            })
                        }
                        "Intensity" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                classObj.intensity.toString() == it.value
                            })
                        }
                        "Language" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                classObj.language == it.value
                            })
                        }
                        "Skill Level" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                (it.value == "Others" && classObj.level !in listOf("Beginner", "Intermediate", "Advanced"))
                                || classObj.level == it.value
                            })
                        }
                        "Sub Category" -> {
                            tempFilteredClasses = ArrayList(tempFilteredClasses.filter { classObj ->
                                (it.value == "Others" && classObj.subCategory.isNullOrEmpty())
                                || classObj.subCategory == it.value
                            })
                        }
                    }
                }
            }
        }
    }

    fun updateFilterButtonTitle() {
        // Counts committed settings that have at least one selected option; for example 0 shows
        // "Filter" and 3 shows "3 Filters".
        val filters = filterSettings.filter {
            it.selectedOptions.isNotEmpty()
        }
        view!!.findViewById<TextView>(R.id.filterButtonTitleLabel).text = when (filters.size) {
            0 -> { "Filter" }
            1 -> { "1 Filter" }
            else -> { "${filters.size} Filters" }
        }
    }

    fun invalidatePlaceholder() {
        try {
            // With no classes the grid and filter button hide and the placeholder text shows.
            val shouldDisplayPlaceholder = filteredClasses.isEmpty()
            view!!.findViewById<RecyclerView>(R.id.classListView).setHidden(shouldDisplayPlaceholder)
            view!!.findViewById<LinearLayout>(R.id.filterButtonLayout).setHidden(shouldDisplayPlaceholder)
            view!!.findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(!shouldDisplayPlaceholder)
        } catch (exc: Exception) {
            // Failures here, such as a missing view, are printed instead of being thrown.
            exc.printStackTrace()
        }
    }

    companion object {

        /**
         * Keys for the arguments bundle read in onCreate.
         */
        val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        val EXTRA_TOP_TITLE = "EXTRA_TOP_TITLE"
        val EXTRA_CLASSES= "EXTRA_CLASSES"
        val EXTRA_CATEGORIES = "EXTRA_CATEGORIES"
        val EXTRA_CATEGORY_INDEX = "EXTRA_CATEGORY_INDEX"
        val EXTRA_HAS_CATEGORY_BAR = "EXTRA_HAS_CATEGORY_BAR"

        @JvmStatic
        fun newInstance(title: String): WexerClassListFragment {
            val fragment = WexerClassListFragment()
            var bundle = Bundle()
            bundle.putString(EXTRA_TOP_TITLE, title)
            fragment.arguments = bundle
            return fragment

        }

    }

}
