/*
 * Shows each filter setting as a RecyclerView row with its name and the text of its selected
 * option. A tap on a row's body is passed to an optional onItemSelected callback, along with the
 * setting and its position.
 */
package com.privotra.activeworld_dev.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.primelane.R

class FilterSettingAdapter(
    var activity: Activity,
    var filterSettings: ArrayList<FilterSetting>,
    @set:JvmName("onItemSelectedValue")
    var onItemSelected: ((filterSetting: FilterSetting, position: Int) -> Unit)? = null
) : RecyclerView.Adapter<FilterSettingItemViewHolder>() {

    /**
     * The property's setter is renamed for the JVM by the JvmName annotation, so this explicit
     * setter can keep the usual setter name without clashing with it.
     */
    fun setOnItemSelected(value: ((filterSetting: FilterSetting, position: Int) -> Unit)?) { onItemSelected = value }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterSettingItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.filter_setting_item_view, parent, false)
        return FilterSettingItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterSettings.size
    }

    /**
     * There is one row type, identified by its layout resource id.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.filter_setting_item_view
    }

    override fun onBindViewHolder(holder: FilterSettingItemViewHolder, position: Int) {
        val item = filterSettings[position]

        holder.nameLabel?.text = item.name
        holder.selectedOptionLabel?.text = item.selectedOptionText
        // The listener keeps the item and position from this bind; when no callback is set, taps
        // do nothing.
        holder.bodyLayout?.setOnClickListener {
            onItemSelected?.invoke(item, position)
        }

    }
}
