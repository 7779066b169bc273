/*
 * Shows each UserCentre as a name row in a RecyclerView, using the messenger_contact_item layout
 * as its single view type. onCreateViewHolder inflates a row into a MessengerCentreItemViewHolder.
 * onBindViewHolder fills the row's label, tints it on tablets when its index equals
 * selectedPosition, and on phones opens MessageBoxActivity for that centre when the row is tapped.
 * findAndScroll gives the list index that a letter scrollbar can jump to.
 */
package com.privotra.primelane.views

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.MessageBoxActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.UserCentre
import com.privotra.primelane.utils.Utils
import java.io.Serializable

class MessengerCentreAdapter (
    val activity: Activity,
    var userCentres: ArrayList<UserCentre>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 matches no row, so on tablets every row stays white until this holds a valid index.
     */
    var selectedPosition: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View?
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(this.activity)
        view = inflater.inflate(R.layout.messenger_contact_item, parent, false)
        viewHolder = MessengerCentreItemViewHolder(view)
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return userCentres.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val centre = userCentres[position]

        holder as MessengerCentreItemViewHolder
        holder.centreNameLabel.text = centre!!.name
        if (Utils.isTablet(activity)) {
            if (selectedPosition == position) {
                holder.centreItemLayout.setBackgroundColor(Color.parseColor("#77999999"))
            } else {
                holder.centreItemLayout.setBackgroundColor(Color.WHITE)
            }
        }
        // On tablets a tap does nothing here. On phones the centre is passed to the chat screen as
        // a Serializable extra, together with the centre chat type.
        holder.centreItemLayout.setOnClickListener() {
            if(!Utils.isTablet(activity)) {
                val intent = Intent(this.activity, MessageBoxActivity::class.java)
                intent.putExtra(MessengerFragment.EXTRA_CHAT_TYPE, MessengerFragment.CHAT_TYPE_CENTRE)
                intent.putExtra(MessengerFragment.EXTRA_CHAT_DATA, centre as Serializable)
                this.activity.startActivity(intent)
            }
        }
    }

    /**
     * Returns the first index whose name contains the given text anywhere, matched
     * case-sensitively. With no match or an empty list it returns 0, so the caller scrolls to the
     * top.
     */
    fun findAndScroll(alphabet : String) : Int {
        for(i in userCentres.indices) {
            if(userCentres[i]!!.name!!.contains(alphabet)) {
                return i
            }
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.messenger_contact_item
    }
}
