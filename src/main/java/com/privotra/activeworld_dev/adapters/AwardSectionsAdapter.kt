/*
 * Lists award categories as sections, one row per category. Each row shows the category name and a
 * nested stamp grid served by a StampsAdapter that the row's holder keeps. Stamp clicks go through
 * a listener set on this adapter, which is handed to each inner adapter when that adapter is first
 * built.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.primelane.R

class AwardSectionsAdapter(val activity: AppCompatActivity, currentCategories: ArrayList<Category>): RecyclerView.Adapter<AwardSectionViewHolder>() {

    val categories: ArrayList<Category> = currentCategories

    /**
     * The JvmName on the setter stops the generated setter from clashing on the JVM with the
     * explicit setOnStampClickListener below. The listener is copied into inner adapters only when
     * they are created, so it should be set before rows are first bound.
     */
    @set:JvmName("onStampClickListenerValue")
    var onStampClickListener : ((Int, Int, StampViewHolder)-> Unit)? = null
    fun setOnStampClickListener(value: ((Int, Int, StampViewHolder)-> Unit)?) { onStampClickListener = value }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AwardSectionViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.my_award_section_view, parent, false)
        return AwardSectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: AwardSectionViewHolder, position: Int) {
        val category = categories[position]
        holder.headerLabel.text = category.name

        // The inner adapter is built on first bind and reused afterwards. Later binds swap the
        // section index and the stamp list and refresh it.
        if (holder.adapter == null) {
            holder.adapter = StampsAdapter(activity, position, category.stamps, UserUtils.userType)
            holder.adapter!!.onStampClickListener = this.onStampClickListener
            holder.stampsRecyclerView.adapter = holder.adapter
        }
        else {
            holder.adapter!!.categoryIndex = position
            holder.adapter!!.setStamps(category.stamps)
            holder.adapter!!.notifyDataSetChanged()
        }
    }

}
