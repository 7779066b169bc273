/*
 * Binds one category's stamps into award cells. Each cell loads its icon from a processed URL and
 * shows the name, then either a count for customer users or a checkmark for other users. Taps
 * report the category index, the bound position and the holder to an optional listener.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.Stamp
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

/**
 * The stamps setter is renamed stampsValue on the JVM so it does not clash with the explicit
 * setStamps method.
 */
class StampsAdapter(
    var activity: AppCompatActivity,
    var categoryIndex:Int,
    @set:JvmName("stampsValue") var stamps:ArrayList<Stamp> = ArrayList<Stamp>(),var userType:Int) : RecyclerView.Adapter<StampViewHolder>() {

    /**
     * Swaps only the list reference; the RecyclerView sees the new stamps only after the caller
     * notifies the adapter.
     */
    fun setStamps(value: ArrayList<Stamp>) { stamps = value }

    var onStampClickListener : ((Int,Int,StampViewHolder) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StampViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.my_award_stamp_item_view,parent,false)
        return StampViewHolder(view)
    }

    override fun getItemCount(): Int {
        return  stamps.size
    }

    override fun onBindViewHolder(holder: StampViewHolder, position: Int) {
        val stamp = stamps[position]

        if(stamp.iconPath.isNotEmpty() && stamp.iconPath.length > 0) {
            var withBaseURL =Utils.processUrl(stamp.iconPath)
            clearCache(Picasso.get()
                .load(withBaseURL)).resizeWithWidthResId(R.dimen.class_image_size).into(holder.awardImageView)

        } else {
            // With no icon path, any load still aimed at this recycled view is cancelled and the
            // old picture cleared.
            Picasso.get().cancelRequest(holder.awardImageView)
            holder.awardImageView.setImageDrawable(null)
        }
        holder.awardNameLabel.text = stamp.name

        if(userType == UserUtils.CUSTOMER_USER) {
            holder.awardcheckedIcon.visibility = View.GONE
            holder.awardCountLabel.text = stamp.count.toString()

        }else {
            holder.awardCountLabel.visibility = View.GONE
            holder.shouldShowCheckedIcon(stamp.isChecked)

        }

        holder.itemView.setOnClickListener {
            onStampClickListener?.invoke(categoryIndex,position,holder)
        }
    }
}
