/*
 * Shows a contact list mixed with letter section headers in one RecyclerView. Each
 * AWMessengerContact marks itself as either a header or an item. getItemViewType turns that flag
 * into a layout id, onCreateViewHolder inflates that layout into a header or item holder, and
 * onBindViewHolder fills in either the letter or the name and avatar. Taps go to
 * contactSelectedListener, and on tablets the adapter also keeps selectedPosition to highlight the
 * tapped row.
 */
package com.privotra.primelane.views

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.primelane.models.AWMessengerContact
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.clearCache

class MessengerContactsAdapter(
    val activity: Activity,
    var messengerContacts: ArrayList<AWMessengerContact>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedPosition: Int = -1
    var contactSelectedListener: OnContactSelectedListener? = null
    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder and onBindViewHolder
     * compare against layout ids directly.
     */
    override fun getItemViewType(position: Int): Int {
        if (messengerContacts[position].isSectionHeader) {
            return R.layout.messenger_contact_section
        }
        return R.layout.messenger_contact_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View?
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(this.activity)
        if (viewType == R.layout.messenger_contact_section) {
            view = inflater.inflate(R.layout.messenger_contact_section, parent, false)
            viewHolder = MessengerContactsHeaderViewHolder(view)
        }
        else {
            view = inflater.inflate(R.layout.messenger_contact_item, parent, false)
            viewHolder = MessengerContactsItemViewHolder(view)
        }
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return messengerContacts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == R.layout.messenger_contact_section) {
            val contact = messengerContacts[position]
            val sHolder: MessengerContactsHeaderViewHolder = holder as MessengerContactsHeaderViewHolder
            sHolder!!.contactHeaderLabel.text = contact!!.sectionLetter
        } else {
            val contact = messengerContacts[position]
            val iHolder: MessengerContactsItemViewHolder = holder as MessengerContactsItemViewHolder
            iHolder.contactItemLayout.isClickable = true
            iHolder.contactNameLabel.text = contact!!.displayedName
            val avatarUrl: String = contact.avatarUrl
            // An empty URL skips Picasso and shows the blank avatar directly, and a failed load
            // falls back to the same image. Resizing to the avatar's layout width with height 0
            // lets Picasso keep the image's aspect ratio.
            if (avatarUrl.isNotEmpty()) {
                val width = iHolder.contactAvatar.layoutParams.width
                Picasso.get().load(contact.avatarUrl).clearCache().error(R.drawable.blank_avatar).resize(width, 0).into(iHolder.contactAvatar)
            } else {
                iHolder.contactAvatar.setImageResource(R.drawable.blank_avatar)
            }

            // On tablets the tap stores this row's position and rebinds every row, so the previous
            // highlight turns white and this row takes the selected colour. On all devices the
            // listener, if set, then receives the holder and the contact.
            iHolder.contactItemLayout.setOnClickListener() {
                if(Utils.isTablet(activity)) {
                    selectedPosition = position
                    this@MessengerContactsAdapter.notifyDataSetChanged()
                }
                contactSelectedListener?.onContactSelected(iHolder,contact)
            }
            if(Utils.isTablet(activity)) {
                if(selectedPosition == position)
                    iHolder.contactItemLayout.setBackgroundResource(R.color.messenger_selected_contact_color)
                else
                    iHolder.contactItemLayout.setBackgroundColor(Color.WHITE)
            }
        }
    }

    /**
     * Skips header rows and returns the first item whose displayed name contains the text, matched
     * case-sensitively; for example "B" finds "Ann Brown" but not "abby". With no match it returns
     * 0, the first row.
     */
    fun findAndScroll(alphabet: String): Int {
        for (i in messengerContacts.indices) {
            if (!messengerContacts[i]!!.isSectionHeader) {
                if (messengerContacts[i]!!.displayedName.contains(alphabet)) {
                    return i
                }
            }
        }
        return 0
    }
}
