/*
 * Describes one named, serializable filter as a list of options plus selection state. Selection is
 * recorded in three places: each option's isSelected flag, selectedOptionIndex and
 * selectedOptionIndices. getSelectedOptions and selectedOptionText read only the flags, and
 * selectedOption reads only the index. reset clears all three, and copy carries all three over.
 */
package com.privotra.activeworld_dev.models

import com.privotra.primelane.R
import java.io.Serializable

class FilterSetting : Serializable {
    var name : String = ""
    /**
     * The default value is a layout resource id from R.layout.
     */
    var filterType : Int = R.layout.filter_setting_selection_list_item_view
    var isSingleSelection : Boolean = true
    // Determines whether the filter can be unselected or not.
    var isUnselectable : Boolean = true

    // Whether reset() clears the selection of this filter.
    var isResetable : Boolean = true

    // Some filters only require the selected values to be sent back to the subscriber when the filtering process is finalized
    var isCallbackOnOptionFinalized : Boolean = false
    var isCallbackOnOptionChanged : Boolean = true

    var options : ArrayList<FilterSettingOption> = ArrayList<FilterSettingOption>()
    /**
     * -1 means no single selection; selectedOption then returns null because getOrNull returns
     * null for an out-of-range index.
     */
    var selectedOptionIndex : Int = -1
    var selectedOptionIndices : ArrayList<Int> = ArrayList<Int>()

    constructor() {
    }

    constructor(name: String) {
        this.name = name
    }

    constructor(name: String, filterType: Int) {
        this.name = name
        this.filterType = filterType
    }

    constructor(name: String, filterType: Int, isSingleSelection: Boolean) {
        this.name = name
        this.filterType = filterType
        this.isSingleSelection = isSingleSelection
    }

    constructor(name: String, isSingleSelection: Boolean) {
        this.name = name
        this.isSingleSelection = isSingleSelection
    }

    /**
     * Only sets flags, never clears them, and leaves both index fields untouched. For each
     * selected option in the other filter, the first option here with an equal value is marked, so
     * with "5km" selected there, this filter's "5km" option becomes selected. Two null values also
     * match.
     */
    fun copySelectedOptions(anotherFilter: FilterSetting)
        {
            for (selectedOption in anotherFilter.getSelectedOptions())
                this.options.firstOrNull{ it.value == selectedOption.value }?.let { it.isSelected = true }
        }

    fun copy(): FilterSetting {
        // The three-argument constructor carries over only name, filterType and isSingleSelection.
        // In the copy, isUnselectable, isResetable, isCallbackOnOptionFinalized and
        // isCallbackOnOptionChanged fall back to their defaults: true, true, false and true.
        val filter = FilterSetting(this.name, this.filterType, this.isSingleSelection)
        filter.selectedOptionIndex = this.selectedOptionIndex
        filter.selectedOptionIndices.addAll(this.selectedOptionIndices)
        for (option in this.options)
            // Each option is copied, so toggling isSelected on the copy leaves this filter's
            // options unchanged.
            filter.options.add(option.copy())
        return filter
    }

    fun reset() {
        // A filter that cannot be reset keeps its indices and its option flags unchanged.
        if (!this.isResetable)
            return

        this.selectedOptionIndex = -1
        this.selectedOptionIndices.clear()

        for (option in this.options)
            option.isSelected = false
    }

    val selectedOption: FilterSettingOption?
        get() = options.getOrNull(this.selectedOptionIndex)

    /**
     * Exposes getSelectedOptions as a property. The JvmName stops its getter from clashing on the
     * JVM with the explicit getSelectedOptions method.
     */
    val selectedOptions: List<FilterSettingOption> @JvmName("selectedOptionsValue") get() = getSelectedOptions()
    /**
     * Builds a new list on each call, in option order, from the isSelected flags.
     */
    fun getSelectedOptions(): List<FilterSettingOption> {
        val selectedOptions: MutableList<FilterSettingOption> = mutableListOf()
        for (option in this.options)
            if (option.isSelected)
                selectedOptions.add(option)
        return selectedOptions
    }

    /**
     * Joins the names of selected options with ", " in option order. With A and C selected the
     * result is "A, C"; with nothing selected it is an empty string.
     */
    val selectedOptionText: String get() {
        var selectedOptionValues = ""
        for (option in this.options)
        {
            if (option.isSelected)
            {
                if (selectedOptionValues.isNotEmpty())
                    selectedOptionValues += ", "
                selectedOptionValues += option.name
            }
        }
        return selectedOptionValues
    }

    override fun toString(): String {
        return name
    }

    companion object {
        const val serialVersionUID = 9481328345398L
    }
}
