/*
 * Fills a RecyclerView with stamps, inflating one StampViewHolder per row and setting the stamp's
 * icon and name, plus either its count or its check mark depending on the fixed userType. Row taps
 * go to the optional onStampClickListener together with this adapter's categoryIndex, so one
 * handler can serve several adapters.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.primelane.models.Stamp
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.clearCache

class StampsAdapter(var activity: AppCompatActivity,
                    var categoryIndex: Int,
                    var stamps: ArrayList<Stamp>,
                    var userType: Int) : RecyclerView.Adapter<StampViewHolder>() {

    /**
     * The click closure reads this at tap time, so it can be set or replaced after rows are bound;
     * null makes taps do nothing.
     */
    var onStampClickListener: ((categoryIndex:Int,
                                position: Int,
                                holder: StampViewHolder) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StampViewHolder {
        val view = LayoutInflater
            .from(activity)
            .inflate(R.layout.my_award_stamp_item_view, parent, false)
        return StampViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stamps.size
    }

    override fun onBindViewHolder(holder: StampViewHolder, position: Int) {
        val stampItem = stamps[position]
        // Holders are reused, so when there is no icon any pending load is cancelled and the old
        // image cleared; otherwise a recycled row could show another stamp's picture.
        if (stampItem.iconPath.isNotEmpty()) {
            val iconUrl = Utils.processUrl(stampItem.iconPath)
            Picasso.get().load(iconUrl).clearCache().fit().into(holder.awardImageView)
        } else {
            Picasso.get().cancelRequest(holder.awardImageView)
            holder.awardImageView.setImageDrawable(null)
        }
        holder.awardNameLabel.text = stampItem.name
        // Customers see the numeric count; other user types see only the check mark driven by
        // isChecked.
        if (userType == UserUtils.CUSTOMER_USER) {
            holder.awardcheckedIcon.visibility = View.GONE
            holder.awardCountLabel.text = stampItem.count.toString()
        }
        else {
            holder.awardCountLabel.visibility = View.GONE
            holder.shouldShowCheckedIcon(stampItem.isChecked)
        }
        holder.itemView.setOnClickListener {
            onStampClickListener?.invoke(categoryIndex, position, holder)
        }
    }

}
