/*
 * Feeds a RecyclerView from viewModel.items, a mixed list where String entries render as section
 * headers and every other entry renders as a booking card. getItemViewType returns the layout
 * resource id itself, so onCreateViewHolder inflates exactly that layout, and onBindViewHolder
 * picks the holder by checking the entry's runtime type again. Cards are filled from either a
 * StudentDirectDebitSummary or a MembershipSummary, and button taps are routed back to the owning
 * activity. The adapter keeps no list of its own, so the view model's items must change before the
 * adapter is notified, or positions and counts fall out of step.
 */
package com.privotra.activeworld_dev.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.ManageBookingsActivity
import com.privotra.activeworld_dev.ManageBookingsViewModel
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

class ManageBookingsAdapter(
    var activity: ManageBookingsActivity,
    var viewModel: ManageBookingsViewModel
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Using the layout id as the view type means no separate mapping is needed, and any non-String
     * entry, even of an unexpected type, gets the item layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = viewModel.items[position]
        return if(item is String)
            R.layout.manage_booking_header_view
        else
            R.layout.manage_booking_item_view
    }

    /**
     * Any viewType other than the header layout falls through to the item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == R.layout.manage_booking_header_view) {
            val view = LayoutInflater.from(activity).inflate(R.layout.manage_booking_header_view, parent, false)
            return ManageBookingHeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.manage_booking_item_view, parent, false)
            return ManageBookingItemViewHolder(view)
        }
    }


    override fun getItemCount(): Int {
        return viewModel.items.size
    }

    /**
     * The lint suppression covers the String.format call without a locale in the membership
     * branch, so the overdue amount's decimal separator follows the device locale.
     */
    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemContainer = viewModel.items[position]

        if(itemContainer is String) {
            // Build a fresh header holder if the given one is of another type
            val view = holder as? ManageBookingHeaderViewHolder ?: run {
                val parent = activity.findViewById<RecyclerView>(R.id.listView)
                val view = LayoutInflater.from(activity).inflate(R.layout.manage_booking_header_view, parent, false)
                ManageBookingHeaderViewHolder(view)
            }
            view.titleLabel.text = itemContainer
        } else {
            // This cast holds because getItemViewType gave every non-String entry the item layout.
            val view = holder as ManageBookingItemViewHolder
            val resources = activity.resources

            // Holders are recycled, so the status tags are first reset to hidden, and an entry of
            // neither summary type leaves them hidden.
            view.suspendedTagView.setHidden(true)
            view.cancelledTagView.setHidden(true)
            view.cancellationPendingTagView.setHidden(true)

            if(itemContainer is StudentDirectDebitSummary) {
                view.studentNameLabel.text = itemContainer.name
                // Builds six "Label: value" lines with localized labels; the last line has no
                // trailing newline.
                var classDetailsText = resources.getString(R.string.centre) + ": " + itemContainer.centreName + "\n"
                classDetailsText += resources.getString(R.string.activity) + ": " + itemContainer.activityName + "\n"
                classDetailsText += resources.getString(R.string.program) + ": " + itemContainer.programName + "\n"
                classDetailsText += resources.getString(R.string.level) + ": " + itemContainer.studentLevelName + "\n"
                classDetailsText += resources.getString(R.string.day) + ": " + itemContainer.classDayName + "\n"
                classDetailsText += resources.getString(R.string.time) + ": " + itemContainer.classTime
                view.classDetailsLabel.text = classDetailsText

                // A literal "$" is put before installment's plain string form, with no number
                // formatting.
                var paymentDetailsText = resources.getString(R.string.class_fee) + ": $" + itemContainer.installment + "\n"
                paymentDetailsText += resources.getString(R.string.payment_frequency) + ": " + itemContainer.paymentFrequency
                view.paymentDetailsLabel.text = paymentDetailsText
                view.paymentTypeTagView.text = itemContainer.paymentOption

                view.suspendedTagView.setHidden( !itemContainer.isSuspended )
                view.cancelledTagView.setHidden( !itemContainer.isCancelled )
                view.cancellationPendingTagView.setHidden( !itemContainer.isPendingCancellation )
                // The tag shows only for a positive status, and null, zero or negative hides it;
                // for example, 2 gives "Overdue Status = 2".
                if( itemContainer.dsOverdueStatus != null && itemContainer.dsOverdueStatus!! > 0) {
                    view.overdueStatusTagView.text =
                        "Overdue Status = " + itemContainer.dsOverdueStatus!!.toString()
                    view.overdueStatusTagView.setHidden(false)
                } else {
                    view.overdueStatusTagView.setHidden(true)
                }

                // Any non-null, non-NaN amount shows, zero included, printed with its default
                // toString; for example, 12.5 gives "Overdue Amount = 12.5".
                if( itemContainer.dsOverdueAmount != null && !itemContainer.dsOverdueAmount!!.isNaN()) {
                    view.overdueAmountTagView.text =
                        "Overdue Amount = " + itemContainer.dsOverdueAmount!!.toString()
                    view.overdueAmountTagView.setHidden(false)
                } else {
                    view.overdueAmountTagView.setHidden(true)
                }

                view.changeClassButton.setHidden( !itemContainer.isClassChangeAllowed )
                // The listener captures this bind's position and passes it to the activity along
                // with the entry.
                view.changeClassButton.setOnClickListener {
                    activity.changeClassButtonClicked(itemContainer, position)
                }

                view.suspendButton.setHidden( !itemContainer.isSuspensionAllowed )
                view.suspendButton.setOnClickListener {
                    activity.suspendClassButtonClicked(itemContainer)
                }

                // These permission checks run after the per-entry flags, so a missing permission
                // hides a button the entry allows, but they never reveal one.
                if(!UserUtils.permissions.contains("dd-class-suspend"))
                    view.suspendButton.setHidden( true )

                if(!UserUtils.permissions.contains("change-member-class"))
                    view.changeClassButton.setHidden(true)
            }

            if(itemContainer is MembershipSummary) {
                view.studentNameLabel.text = itemContainer.studentName
                var classDetailsText = resources.getString(R.string.centre) + ": " + itemContainer.centreName + "\n"
                classDetailsText += resources.getString(R.string.membership_package) + ": " + itemContainer.membershipName
                view.classDetailsLabel.text = classDetailsText

                var paymentDetailsText = resources.getString(R.string.installment) + ": $" + itemContainer.installment + "\n"
                paymentDetailsText += resources.getString(R.string.payment_frequency) + ": " + itemContainer.paymentFrequency
                view.paymentDetailsLabel.text = paymentDetailsText
                view.paymentTypeTagView.text = itemContainer.paymentOption

                view.suspendedTagView.setHidden( !itemContainer.isSuspended )
                view.cancelledTagView.setHidden( !itemContainer.isCancelled )
                view.cancellationPendingTagView.setHidden( !itemContainer.isPendingCancellation )
                if( itemContainer.dsOverdueStatus != null && itemContainer.dsOverdueStatus!! > 0) {
                    view.overdueStatusTagView.text =
                        "Overdue Status = " + itemContainer.dsOverdueStatus!!.toString()
                    view.overdueStatusTagView.setHidden(false)
                } else {
                    view.overdueStatusTagView.setHidden(true)
                }

                if( itemContainer.dsOverdueAmount != null && !itemContainer.dsOverdueAmount!!.isNaN()) {
                    // Formats to two decimals, so 12.5 becomes "12.50".
                    val amount = String.format("%.2f", itemContainer.dsOverdueAmount)
                    view.overdueAmountTagView.text = "Overdue Amount = $amount"
                    view.overdueAmountTagView.setHidden(false)
                } else {
                    view.overdueAmountTagView.setHidden(true)
                }

                // The change-class button is always hidden for memberships, and its listener is
                // replaced with an empty one so a recycled holder drops the previous entry's click
                // target.
                view.changeClassButton.setHidden( true )
                view.changeClassButton.setOnClickListener {

                }

                view.suspendButton.setHidden( !itemContainer.isSuspensionAllowed )
                view.suspendButton.setOnClickListener {
                    activity.suspendMembershipButtonClicked(itemContainer)
                }

                // Membership suspension is gated by its own permission string, separate from the
                // class suspension one.
                if(!UserUtils.permissions.contains("dd-membership-suspend"))
                    view.suspendButton.setHidden( true )
            }

            // Wired for every card whatever its type; the callback receives neither the entry nor
            // the position.
            view.cancelButton.setOnClickListener {
                activity.cancellationButtonClicked()
            }
        }
    }
}
