/*
 * Feeds a RecyclerView from viewModel.items, a mixed list in which String entries become section
 * headers and StudentDirectDebitSummary or MembershipSummary entries become booking cards. The
 * layout resource id doubles as the view type, so getItemViewType and onCreateViewHolder must
 * agree on the header layout id, and every non-String item shares the item layout.
 * onBindViewHolder fills the labels, status tags and action buttons, and sends button taps back to
 * the owning ManageBookingsActivity along with the bound item. Every call reads viewModel.items
 * afresh, so that list must stay in step with the change notifications the adapter receives.
 */
package com.privotra.primelane.views

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.ManageBookingsActivity
import com.privotra.primelane.ManageBookingsViewModel
import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.setHidden

class ManageBookingsAdapter(var activity: ManageBookingsActivity, var viewModel: ManageBookingsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Any String at the position is a header; everything else, including types the bind step does
     * not handle, gets the item layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = viewModel.items[position]
        if (item is String)
        {
            return R.layout.manage_booking_header_view
        }
        return R.layout.manage_booking_item_view
    }

    /**
     * Inflates against the parent without attaching it, so the RecyclerView can add the view
     * itself; any view type other than the header layout id yields an item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == R.layout.manage_booking_header_view)
        {
            val convertView = LayoutInflater.from(activity).inflate(R.layout.manage_booking_header_view, parent, false)
            return ManageBookingHeaderViewHolder(convertView)
        }
        else
        {
            val convertView = LayoutInflater.from(activity).inflate(R.layout.manage_booking_item_view, parent, false)
            return ManageBookingItemViewHolder(convertView)
        }
    }

    override fun getItemCount(): Int
    {
        return viewModel.items.size
    }

    /**
     * posision is the adapter position at bind time, and it is captured in the change-class
     * listener as it stands then.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, posision: Int)
    {
        val item = viewModel.items[posision]

        if (item is String)
        {
            // When the holder is not a header holder, a separate header view is inflated with the
            // activity's listView as its layout parent, and that view's label is set instead.
            val headerViewHolder = holder as? ManageBookingHeaderViewHolder ?: run {
                val convertView = LayoutInflater.from(activity).inflate(R.layout.manage_booking_header_view, activity.findViewById<RecyclerView>(R.id.listView), false)
                ManageBookingHeaderViewHolder(convertView)
            }

            headerViewHolder.titleLabel.text = item
        }
        else
        {
            val itemViewHolder = holder as ManageBookingItemViewHolder

            val resources = activity.resources

            // Tags are hidden first because holders are recycled, so an item of neither summary
            // type does not keep a previous item's tags.
            itemViewHolder.suspendedTagView.setHidden(true)
            itemViewHolder.cancelledTagView.setHidden(true)
            itemViewHolder.cancellationPendingTagView.setHidden(true)

            if (item is StudentDirectDebitSummary)
            {
                itemViewHolder.studentNameLabel.text = item.name

                // Builds six "Label: value" lines, with labels taken from string resources, joined
                // by newlines and ending at the class time with no trailing newline.
                var classDetailsText = resources.getString(R.string.centre) + ": " + item.centreName + "\n"
                classDetailsText += resources.getString(R.string.activity) + ": " + item.activityName + "\n"
                classDetailsText += resources.getString(R.string.program) + ": " + item.programName + "\n"
                classDetailsText += resources.getString(R.string.level) + ": " + item.studentLevelName + "\n"
                classDetailsText += resources.getString(R.string.day) + ": " + item.classDayName + "\n"
                classDetailsText += resources.getString(R.string.time) + ": " + item.classTime
                itemViewHolder.classDetailsLabel.text = classDetailsText

                // installment is appended as it converts to a string, after a literal "$"; no
                // number formatting happens here.
                var paymentDetailsText =  resources.getString(R.string.class_fee) + ": $" + item.installment + "\n"
                paymentDetailsText += resources.getString(R.string.payment_frequency) + ": " + item.paymentFrequency
                itemViewHolder.paymentDetailsLabel.text = paymentDetailsText
                itemViewHolder.paymentTypeTagView.text = item.paymentOption


                // Each tag is shown only when its flag is true, overriding the reset above.
                itemViewHolder.suspendedTagView.setHidden(!item.isSuspended)
                itemViewHolder.cancelledTagView.setHidden(!item.isCancelled)
                itemViewHolder.cancellationPendingTagView.setHidden(!item.isPendingCancellation)

                itemViewHolder.changeClassButton.setHidden(!item.isClassChangeAllowed)
                // The listener is set on every bind so that the lambda captures this item and
                // position rather than those of an earlier item bound to the same holder.
                itemViewHolder.changeClassButton.setOnClickListener {
                    activity.changeClassButtonClicked(item, posision)
                }


                itemViewHolder.suspendButton.setHidden(!item.isSuspensionAllowed)
                itemViewHolder.suspendButton.setOnClickListener {
                    activity.suspendClassButtonClicked(item)
                }
            }
            else if (item is MembershipSummary)
            {
                itemViewHolder.studentNameLabel.text = item.studentName

                var membershipDetailText = resources.getString(R.string.centre) + ": " + item.centreName + "\n"
                membershipDetailText += resources.getString(R.string.membership_package) + ": " + item.membershipName
                itemViewHolder.classDetailsLabel.text = membershipDetailText

                var paymentDetailsText =  resources.getString(R.string.installment) + ": $" + item.installment + "\n"
                paymentDetailsText += resources.getString(R.string.payment_frequency) + ": " + item.paymentFrequency
                itemViewHolder.paymentDetailsLabel.text = paymentDetailsText
                itemViewHolder.paymentTypeTagView.text = item.paymentOption

                itemViewHolder.suspendedTagView.setHidden(!item.isSuspended)
                itemViewHolder.cancelledTagView.setHidden(!item.isCancelled)
                itemViewHolder.cancellationPendingTagView.setHidden(!item.isPendingCancellation)

                // Memberships never offer a class change; the empty listener replaces any listener
                // left from an earlier direct-debit binding of this holder.
                itemViewHolder.changeClassButton.setHidden(true)
                itemViewHolder.changeClassButton.setOnClickListener {

                }

                // Membership suspension goes to suspendMembershipButtonClicked rather than the
                // class variant, and no position is passed.
                itemViewHolder.suspendButton.setHidden(!item.isSuspensionAllowed)
                itemViewHolder.suspendButton.setOnClickListener {
                    activity.suspendMembershipButtonClicked(item)
                }
            }

        }
    }

}
