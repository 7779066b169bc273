/*
 * Shows centres as rows in a RecyclerView, using a single row layout and
 * MessengerCentreItemViewHolder. On tablets, the row at selectedPosition gets a grey tint and all
 * other rows are white. On phones, a tap opens MessageBoxActivity with the centre chat type and
 * the tapped UserCentre as extras. findAndScroll maps a search string to the index of the first
 * matching row.
 */
package com.privotra.activeworld_dev.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.MessageBoxActivity
import com.privotra.activeworld_dev.fragments.MessengerFragment
import com.privotra.activeworld_dev.models.UserCentre
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.primelane.R
import java.util.ArrayList

class MessengerCentreAdapter(val activity: Activity, var userCentres: ArrayList<UserCentre>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 matches no row, so no centre is highlighted until a caller sets this.
     */
    var selectedPosition = -1

    /**
     * The layout id serves as the view type. onCreateViewHolder ignores viewType and always
     * inflates this layout.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.messenger_contact_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return MessengerCentreItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.messenger_contact_item, parent, false))
    }

    override fun getItemCount(): Int {
        return userCentres.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val centre = userCentres[position]
        val centreItemViewHolder = holder as MessengerCentreItemViewHolder
        centreItemViewHolder.centreNameLabel.text = centre.name

        // Backgrounds are only set on tablets; phone rows keep the layout's own background.
        if (Utils.isTablet(activity)) {
            if (selectedPosition == position) {
                centreItemViewHolder.centreItemLayout.setBackgroundColor(Color.parseColor("#77999999"))
            } else {
                centreItemViewHolder.centreItemLayout.setBackgroundColor(Color.WHITE)
            }
        }

        // On tablets a tap does nothing in this adapter.
        centreItemViewHolder.centreItemLayout.setOnClickListener {
            // Phones open the chat in its own screen
            if (!Utils.isTablet(activity)) {
                val intent = Intent(activity, MessageBoxActivity::class.java)
                intent.putExtra(MessengerFragment.EXTRA_CHAT_TYPE, MessengerFragment.CHAT_TYPE_CENTRE)
                // Passing centre as an extra requires UserCentre to be Parcelable or Serializable.
                intent.putExtra(MessengerFragment.EXTRA_CHAT_DATA, centre)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Returns the index of the first centre whose name contains alphabet as a case-sensitive
     * substring, anywhere in the name. No match, or an empty list, returns 0, which looks the same
     * as a match at row 0. Example: names Alpha and Beta with "et" give 1.
     */
    fun findAndScroll(alphabet: String): Int {
        var position = 0

        for (i in 0 until itemCount) {
            if (userCentres[i].name.contains(alphabet)) {
                position = i
                break
            }
        }

        return position
    }
}
