/*
 * Callback that receives a picked AWMessengerContact along with the
 * MessengerContactsItemViewHolder showing it.
 */
package com.privotra.primelane.views

import com.privotra.primelane.models.AWMessengerContact

interface OnContactSelectedListener {
    fun onContactSelected(viewHolder: MessengerContactsItemViewHolder, contact: AWMessengerContact)
}
