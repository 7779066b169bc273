/*
 * Builds one row per membership package cost for BuyMembershipActivity's list, showing the names,
 * payment type, purchased and presale tags. Buy and details taps are routed back to the activity.
 * Rows are recycled, so each getView call resets every label, visibility and listener for its
 * position.
 */
package com.privotra.activeworld_dev

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class MembershipPackagesAdapter(private val mActivity: BuyMembershipActivity, objects: List<MembershipPackageCost>) :
        ArrayAdapter<MembershipPackageCost>(mActivity, 0, objects) {
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        // Reuses the recycled row when one is given; otherwise it inflates a new row without
        // attaching it to the parent.
        view = view ?: LayoutInflater.from(mActivity).inflate(R.layout.membership_package_item_view, null)!!

        // Row data is read from the activity's membershipPackageCosts, while the row count comes
        // from the list given to ArrayAdapter, so both lists must hold the same items in the same
        // order.
        val membershipPackageCost = mActivity.membershipPackageCosts[position]


        view.findViewById<TextView>(R.id.nameLabel).text = membershipPackageCost.membershipPackageDescription
        view.findViewById<TextView>(R.id.descriptionLabel).text = membershipPackageCost.name
        view.findViewById<TextTagView>(R.id.paymentTypeTagView).text = membershipPackageCost.type.trim()

        // The purchased tag and the buy button always have opposite visibility: an already
        // purchased package shows the tag and hides the button.
        view.findViewById<TextTagView>(R.id.alreadyPurchasedTagView).setHidden(!membershipPackageCost.isAlreadyPurchased)

        view.findViewById<RoundThemeButton>(R.id.buyButton).apply {
            setHidden(membershipPackageCost.isAlreadyPurchased)
        }

        // The start date text is set on every row, but its container is visible only for presale
        // packages.
        view.findViewById<LinearLayout>(R.id.presaleView).setHidden(!membershipPackageCost.isPresale)
        view.findViewById<TextView>(R.id.presaleStartDateLabel).text = "Start date: ${membershipPackageCost.presaleStartDateString}"

        // Listeners are replaced on each bind so that a recycled row reports the cost it currently
        // shows.
        view.findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener { v ->
            mActivity.buyMembershipPackageButtonClicked(v, membershipPackageCost)
        }

        view.findViewById<ImageView>(R.id.detailsButton).setOnClickListener { v ->
            mActivity.membershipPackageDetailsButtonClicked(v, membershipPackageCost)
        }

        return view
    }
}
