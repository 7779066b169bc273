/*
 * Shows a contact list in which section header rows are mixed with contact rows. Each entry's
 * isSectionHeader flag picks the layout, and that layout id also serves as the view type. Contact
 * rows show the name and either a Picasso-loaded avatar or a blank one. A tap on a contact row
 * reports the contact and its holder to contactSelectedListener. On tablets the tap also marks
 * that row as selected and rebinds the whole list. findAndScroll finds the first contact row whose
 * name matches.
 */
package com.privotra.activeworld_dev.adapters

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.AWMessengerContact
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.primelane.R
import java.util.ArrayList

class MessengerContactsAdapter(val activity: Activity, var messengerContacts: ArrayList<AWMessengerContact>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 matches no row; only tablet taps change it in this class.
     */
    var selectedPosition = -1

    /**
     * While this is null, a tap only updates the tablet selection.
     */
    var contactSelectedListener: OnContactSelectedListener? = null
        private set
    fun setContactSelectedListener(value: OnContactSelectedListener?) { contactSelectedListener = value }

    override fun getItemViewType(position: Int): Int {
        return if (messengerContacts[position].isSectionHeader) {
            R.layout.messenger_contact_section
        } else {
            R.layout.messenger_contact_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == R.layout.messenger_contact_section) {
            MessengerContactsHeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.messenger_contact_section, parent, false))
        } else {
            MessengerContactsItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.messenger_contact_item, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return messengerContacts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from position, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        if (getItemViewType(position) == R.layout.messenger_contact_section) {
            val contact = messengerContacts[position]

            val headerViewHolder = holder as MessengerContactsHeaderViewHolder
            headerViewHolder.contactHeaderLabel.text = contact.getSectionLetter()
        } else {
            val contact = messengerContacts[position]

            val itemViewHolder = holder as MessengerContactsItemViewHolder

            itemViewHolder.contactItemLayout.isClickable = true

            itemViewHolder.contactNameLabel.text = contact.displayedName

            // The blank avatar is used both when there is no URL and as Picasso's error image when
            // loading fails.
            val blank_avatar = R.drawable.blank_avatar

            if (contact.avatarUrl.isEmpty()) {
                itemViewHolder.contactAvatar.setImageResource(blank_avatar)
            } else {
                // resize with a height of 0 lets Picasso keep the aspect ratio at the avatar's
                // layout width, and onlyScaleDown stops smaller images from being enlarged.
                val avatarWidth = itemViewHolder.contactAvatar.layoutParams.width

                clearCache(Picasso.get()
                        .load(contact.avatarUrl))
                        .error(blank_avatar)
                        .resize(avatarWidth, 0)
                        .onlyScaleDown()
                        .into(itemViewHolder.contactAvatar)
            }

            // The listener holds the position and contact from this bind. notifyDataSetChanged
            // rebinds every row, so the old highlight is cleared and the new one drawn.
            itemViewHolder.contactItemLayout.setOnClickListener {
                if (Utils.isTablet(activity)) {
                    selectedPosition = position
                    notifyDataSetChanged()
                }

                if (contactSelectedListener != null) {
                    contactSelectedListener!!.onContactSelected(itemViewHolder, contact)
                }
            }

            // Backgrounds are set in both cases because recycled rows may still carry a highlight
            // from an earlier bind.
            if (Utils.isTablet(activity)) {
                if (selectedPosition == position) {
                    itemViewHolder.contactItemLayout.setBackgroundResource(R.color.messenger_selected_contact_color)
                } else {
                    itemViewHolder.contactItemLayout.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }

    /**
     * Header rows are skipped, so only contact rows can match, using a case-sensitive substring
     * test on displayedName. No match returns 0. Example: entries header A, Anna, header B, Ben
     * with "Be" give 3.
     */
    fun findAndScroll(alphabet: String): Int {
        var position = 0

        for (i in 0 until itemCount) {
            if (!messengerContacts[i].isSectionHeader) {
                if (messengerContacts[i].displayedName.contains(alphabet)) {
                    position = i
                    break
                }
            }
        }

        return position
    }

}
