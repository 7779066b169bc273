/*
 * Fills rows of the visit pass list for BuyVisitPassActivity, reusing a recycled row when one is
 * given. Each row shows the pass's description and name, an already-purchased tag, and a presale
 * block with a start date. The buy and details buttons call back into the activity with the row's
 * item.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class VisitPassesAdapter(private val mActivity:BuyVisitPassActivity, objects:List<MembershipPackageCost>):ArrayAdapter<MembershipPackageCost>(mActivity, 0, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView

        //setup view
        if (convertView == null) {
            // A new row is inflated only when none is recycled; otherwise the old row's contents
            // are overwritten below.
            view = LayoutInflater.from(mActivity).inflate(R.layout.membership_package_item_view, null)
        }

        // The item comes from the activity's membershipPackageCosts, not from the adapter's own
        // objects. Both lists must match in order and length, or this index can go out of range.
        val visitPassPrice = mActivity.membershipPackageCosts[position]

        //setup name
        view!!.findViewById<TextView>(R.id.nameLabel).text = visitPassPrice.membershipPackageDescription

        // This label gets the pass name, while nameLabel above gets the package description.
        view.findViewById<TextView>(R.id.descriptionLabel).text = visitPassPrice.name
        view.findViewById<TextTagView>(R.id.paymentTypeTagView).visibility = View.GONE

        // Visibility is set in both directions, because a recycled row may still show the previous
        // item's tag or presale view.
        view.findViewById<TextTagView>(R.id.alreadyPurchasedTagView).isHidden = !visitPassPrice.isAlreadyPurchased
        view.findViewById<LinearLayout>(R.id.presaleView).isHidden = !visitPassPrice.isPresale
        view.findViewById<TextView>(R.id.presaleStartDateLabel).text = "Start date: ${visitPassPrice.presaleStartDateString}"

        // Listeners are replaced on every bind, so a recycled row's buttons act on the item it now
        // shows.
        view.findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener {
            mActivity.buyVisitPassButtonClicked(it, visitPassPrice)
        }

        view.findViewById<ImageView>(R.id.detailsButton).setOnClickListener {
            mActivity.visitPassDetailsButtonClicked(it, visitPassPrice)
        }

        return view
    }
}
