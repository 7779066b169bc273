/*
 * Callback that receives a chosen contact together with the holder displaying it.
 */
package com.privotra.activeworld_dev.adapters

import com.privotra.activeworld_dev.models.AWMessengerContact

interface OnContactSelectedListener {
    fun onContactSelected(viewHolder: MessengerContactsItemViewHolder,contact: AWMessengerContact)
}
