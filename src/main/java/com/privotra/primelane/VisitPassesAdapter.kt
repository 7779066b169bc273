/*
 * Builds one list row for each visit pass cost shown in BuyVisitPassActivity. It fills the name
 * and description, shows or hides the already-purchased and presale markers, and routes the buy
 * and details buttons back to the activity with the row's cost. Recycled rows are reused, so every
 * field and listener is set again on each bind.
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

/**
 * The layout resource id is 0 because getView inflates its own layout.
 */
class VisitPassesAdapter(private val mActivity: BuyVisitPassActivity, objects: List<MembershipPackageCost>) : ArrayAdapter<MembershipPackageCost>(mActivity, 0, objects) {

    /**
     * The position indexes mActivity.membershipPackageCosts, not the list given to the
     * constructor, so the two lists must hold the same items in the same order.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView

        // A recycled view is reused as it is; only a null convertView causes a fresh inflate.
        if (convertView == null)
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.membership_package_item_view, null)

        val membershipPackageCost = mActivity.membershipPackageCosts[position]
        val vpHeaderLabel = convertView!!.findViewById<TextView>(R.id.nameLabel)
        val vpValueLabel = convertView.findViewById<TextView>(R.id.descriptionLabel)
        val typeTagView = convertView.findViewById<TextTagView>(R.id.paymentTypeTagView)
        // The payment type tag is hidden on every row.
        typeTagView.visibility = View.GONE
        vpHeaderLabel.text = membershipPackageCost.membershipPackageDescription
        vpValueLabel.text = membershipPackageCost.name

        val alreadyPurchasedTagView = convertView.findViewById<TextTagView>(R.id.alreadyPurchasedTagView)
        // The flag is negated, so the tag is hidden unless the package is already purchased.
        setHidden(alreadyPurchasedTagView, !membershipPackageCost.isAlreadyPurchased)

        // Presale
        val presaleLayout = convertView.findViewById<LinearLayout>(R.id.presaleView)
        setHidden(presaleLayout, !membershipPackageCost.isPresale)
        val presaleStartDateLabel = convertView.findViewById<TextView>(R.id.presaleStartDateLabel)
        // The text is set even while the presale block is hidden, so a recycled row never keeps
        // another item's date.
        presaleStartDateLabel.text = "Start date: " + membershipPackageCost.presaleStartDateString

        val buyButton = convertView.findViewById<RoundThemeButton>(R.id.buyButton)
        // The listeners are replaced on each bind so that a recycled row passes the current cost,
        // not the one it showed first.
        buyButton.setOnClickListener{
            mActivity.buyVisitPassButtonClicked(it,membershipPackageCost)
        }

        val detailsButton = convertView.findViewById<RoundThemeButton>(R.id.detailsButton)
        detailsButton.setOnClickListener{
            mActivity.visitPassDetailsButtonClicked(it,membershipPackageCost)
        }

        return convertView
    }

}
