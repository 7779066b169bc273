/*
 * Shows each option of one FilterSetting as a RecyclerView row and turns taps into selection
 * changes on that same setting object. The setting's filterType doubles as the row layout:
 * getItemViewType returns it and onCreateViewHolder inflates it, so all rows share one layout. A
 * tap changes option flags and the setting's selected index or index set, redraws every row, then,
 * if isCallbackOnOptionChanged is set, reports to the fragment's onOptionSelected callback before
 * refreshing the fragment's filter button title.
 */
package com.privotra.activeworld_dev.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.fragments.FilterSettingOptionsFragment
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

class FilterSettingOptionAdapter(var activity: Activity, var filterSettingOptionsFragment: FilterSettingOptionsFragment,
        var filterSetting: FilterSetting): RecyclerView.Adapter<FilterSettingOptionItemViewHolder>() {

    override fun onBindViewHolder(holder: FilterSettingOptionItemViewHolder, position: Int) {
        val option = filterSetting.options[position]
        holder!!.valueLabel?.text = option!!.name
        holder.unitLabel?.text = option!!.unit
        // An empty unit string hides the unit label.
        holder!!.unitLabel?.setHidden(option!!.unit.count() == 0)
        // The grid layout marks selection by background colour; any other layout marks it with a
        // tick icon.
        if (filterSetting.filterType == R.layout.filter_setting_selection_grid_item_view) {
            holder.bodyLayout?.setBackgroundResource(if(option.isSelected) R.drawable.filter_setting_grid_background_selected else R.color.colorLightGray)
        }
        else {
            holder.tickIconView?.setImageResource(if(option.isSelected) R.drawable.correct_icon else R.drawable.correct_grey_icon)
        }
        holder!!.bodyLayout?.setOnClickListener {
            // Unselectable settings let a tap toggle an option off; single selection clears the
            // flag on selectedOption and stores the new index, or -1 when toggled off, while
            // multiple selection adds or removes the position in selectedOptionIndices.
            if (filterSetting.isUnselectable) {
                option.isSelected = !option.isSelected
                if (filterSetting.isSingleSelection) {
                    if (option.isSelected) {
                        filterSetting?.selectedOption?.isSelected = false
                        filterSetting.selectedOptionIndex = position
                    }
                    else {
                        filterSetting.selectedOptionIndex = -1
                    }
                }
                else {
                    if (option.isSelected) {
                        filterSetting.selectedOptionIndices.add(position)
                    }
                    else {
                        filterSetting.selectedOptionIndices.remove(position)
                    }
                }
            }
            else {
                // Otherwise taps act like radio buttons: tapping the already selected option
                // returns early, so no redraw, callback or title update runs.
                if (option.isSelected) {
                    return@setOnClickListener
                }
                filterSetting.options.forEach { it.isSelected = false }
                option.isSelected = true
                filterSetting.selectedOptionIndex = position
            }
            // Refreshes the whole list so the row that lost its selection redraws as well.
            this.notifyDataSetChanged()
            if (filterSetting.isCallbackOnOptionChanged) {
                filterSettingOptionsFragment.onOptionSelected?.invoke(filterSettingOptionsFragment, filterSetting)
            }
            filterSettingOptionsFragment.updateFilterButtonTitle()
        }
    }

    override fun getItemCount(): Int {
        return filterSetting.options.count()
    }

    override fun getItemViewType(position: Int): Int {
        return filterSetting.filterType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterSettingOptionItemViewHolder {
        var view = LayoutInflater.from(this.activity).inflate(viewType, parent, false)
        return FilterSettingOptionItemViewHolder(view)
    }
}
