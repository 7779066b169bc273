/*
 * Lists award categories, each shown through a section holder that contains its own stamp grid.
 * Each holder creates its StampsAdapter once and only swaps the stamps when it is bound again.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import com.privotra.primelane.models.Category
import com.privotra.primelane.utils.UserUtils

class AwardSectionsAdapter(val activity: AppCompatActivity, currentCategories: ArrayList<Category>) :
    RecyclerView.Adapter<AwardSectionViewHolder>() {

    /**
     * Copied into each holder's StampsAdapter only when that adapter is created, so it must be set
     * before the sections are first bound.
     */
    var onStampClickListener: ((Int, Int, StampViewHolder) -> Unit)? = null
    val categories = currentCategories

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AwardSectionViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.my_award_section_view, parent, false)

        return AwardSectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: AwardSectionViewHolder, position: Int) {
        val category = categories[position]

        holder.headerLabel.text = category.name
        // The first bind creates the inner adapter with this position and the user type. On later
        // binds of a reused holder, only the stamp list is replaced and the whole grid is redrawn.
        if (holder.adapter == null) {
            holder.adapter = StampsAdapter(activity, position, category.stamps, UserUtils.userType)
            holder.adapter!!.onStampClickListener = onStampClickListener
            holder.stampsRecyclerView.adapter = holder.adapter
        } else {
            holder.adapter!!.setStamps(category.stamps)
            holder.adapter!!.notifyDataSetChanged()
        }
    }

}
