/*
 * Binds each membership package cost into a list row on the buy-membership screen. Each row gets
 * its text, its purchase and presale indicators, and button handlers that call back into the
 * owning activity. Rows are recycled through convertView, so every view state is set again on each
 * bind.
 */
package com.privotra.primelane

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.privotra.customviews.TextTagView
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.views.RoundThemeButton

class MembershipPackagesAdapter(private val mActivity: BuyMembershipActivity, objects: List<MembershipPackageCost>) : ArrayAdapter<MembershipPackageCost>(mActivity, 0, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        if (rowView == null) {
            rowView = LayoutInflater.from(mActivity).inflate(R.layout.membership_package_item_view, null)
        }

        // The item comes from the activity's membershipPackageCosts list, not the adapter's own
        // objects. That list must therefore keep the same order and be at least as long as the
        // adapter's count.
        val membershipPackageCost = mActivity.membershipPackageCosts[position]
        rowView!!.findViewById<View>(R.id.nameLabel).let {
            val nameLabel = it as TextView
            nameLabel.text = membershipPackageCost.membershipPackageDescription
        }
        rowView.findViewById<View>(R.id.descriptionLabel).let {
            val descriptionLabel = it as TextView
            descriptionLabel.text = membershipPackageCost.name
        }
        rowView.findViewById<View>(R.id.paymentTypeTagView).let {
            val paymentTypeTagView = it as TextTagView
            paymentTypeTagView.text = membershipPackageCost.type.trim()
        }
        rowView.findViewById<View>(R.id.alreadyPurchasedTagView).let {
            val alreadyPurchasedTagView = it as TextTagView
            // The tag gets the negated purchased flag and the buy button gets the plain one, so
            // for any package exactly one of the two is hidden.
            setHidden(alreadyPurchasedTagView, !membershipPackageCost.isAlreadyPurchased)
        }
        rowView.findViewById<View>(R.id.buyButton).let {
            val buyButton = it as RoundThemeButton
            setHidden(buyButton, membershipPackageCost.isAlreadyPurchased)
        }
        rowView.findViewById<View>(R.id.presaleView).let {
            val presaleView = it as LinearLayout
            // The presale block and its start date text are set on every bind. The date label is
            // filled even when the block is hidden.
            setHidden(presaleView, !membershipPackageCost.isPresale)
        }
        rowView.findViewById<View>(R.id.presaleStartDateLabel).let {
            val presaleStartDateLabel = it as TextView
            presaleStartDateLabel.text = "Start date: " + membershipPackageCost.presaleStartDateString
        }

        // Listeners are replaced on every bind so that a recycled row reports the package it now
        // shows, not the one it was first built for.
        rowView.findViewById<View>(R.id.buyButton).setOnClickListener { mActivity.buyMembershipPackageButtonClicked(it, membershipPackageCost) }
        rowView.findViewById<View>(R.id.detailsButton).setOnClickListener { mActivity.membershipPackageDetailsButtonClicked(it, membershipPackageCost) }

        return rowView
    }
}
