/*
 * Caches the views of one booking row in a RecyclerView list: labels for student, class and
 * payment, cancel, change-class and suspend buttons, and tags for payment type, overdue state and
 * amount, suspension and cancellation. Each view is found once when the holder is built, so
 * binding code can set it without searching the row again.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class ManageBookingItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var studentNameLabel: TextView = itemView.findViewById(R.id.studentNameLabel)
    var classDetailsLabel: TextView = itemView.findViewById(R.id.classDetailsLabel)
    var paymentDetailsLabel: TextView = itemView.findViewById(R.id.paymentDetailsLabel)
    /**
     * The row layout must declare these three buttons as RoundThemeButton, or the typed lookup
     * fails with a cast error when the holder is built.
     */
    var cancelButton: RoundThemeButton = itemView.findViewById(R.id.cancelButton)
    var changeClassButton: RoundThemeButton = itemView.findViewById(R.id.changeClassButton)
    var suspendButton: RoundThemeButton = itemView.findViewById(R.id.suspendButton)
    var paymentTypeTagView: TextTagView = itemView.findViewById(R.id.paymentTypeTagView)
    var overdueStatusTagView: TextTagView = itemView.findViewById(R.id.overdueStatusTagView)
    var overdueAmountTagView: TextTagView = itemView.findViewById(R.id.overdueAmountTagView)
    var suspendedTagView: TextTagView = itemView.findViewById(R.id.suspendedTagView)
    var cancelledTagView: TextTagView = itemView.findViewById(R.id.cancelledTagView)
    var cancellationPendingTagView: TextTagView = itemView.findViewById(R.id.cancellationPendingTagView)
}
