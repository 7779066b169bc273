/*
 * Caches one booking row's labels, action buttons and status tags, found once by id in the
 * inflated item view, so a RecyclerView adapter can rebind rows without repeated lookups.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class ManageBookingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every lookup runs in the constructor, so the item layout must contain each id here; a
     * missing id fails construction, since these properties are non-null.
     */
    var studentNameLabel: TextView = itemView.findViewById(R.id.studentNameLabel)
    var classDetailsLabel: TextView = itemView.findViewById(R.id.classDetailsLabel)
    var paymentDetailsLabel: TextView = itemView.findViewById(R.id.paymentDetailsLabel)

    var changeClassButton: RoundThemeButton = itemView.findViewById(R.id.changeClassButton)
    var suspendButton: RoundThemeButton = itemView.findViewById(R.id.suspendButton)

    /**
     * The payment-type and three status tags are held as separate views, so binding code can set
     * each one independently.
     */
    var paymentTypeTagView: TextTagView = itemView.findViewById(R.id.paymentTypeTagView)
    var suspendedTagView: TextTagView = itemView.findViewById(R.id.suspendedTagView)
    var cancelledTagView: TextTagView = itemView.findViewById(R.id.cancelledTagView)
    var cancellationPendingTagView: TextTagView = itemView.findViewById(R.id.cancellationPendingTagView)

}
