/*
 * Binds each membership package cost row to its labels and tags, and to buy and details buttons
 * that call back into MembershipListStepperFragment. Row data is read from the fragment's filtered
 * list instead of the adapter's own list.
 */
package com.privotra.activeworld_dev.fragments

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

class MembershipListStepperAdapter(private val fragment: MembershipListStepperFragment, objects: List<MembershipPackageCost>) : ArrayAdapter<MembershipPackageCost>(fragment.requireContext(), 0, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is filled in again; a new row is inflated without a parent.
        val v = convertView ?: LayoutInflater.from(fragment.requireContext()).inflate(R.layout.membership_package_item_view, null)

        // Indexed by adapter position, so the filtered list and the adapter's objects must match
        // in size and order.
        val membershipPackageCost = fragment.filteredMembershipPackageCosts[position];

        v.findViewById<TextView>(R.id.nameLabel).text = membershipPackageCost.membershipPackageDescription
        v.findViewById<TextView>(R.id.descriptionLabel).text = membershipPackageCost.name
        v.findViewById<TextTagView>(R.id.paymentTypeTagView).text = membershipPackageCost.type.trim()
        v.findViewById<TextTagView>(R.id.alreadyPurchasedTagView).setHidden(!membershipPackageCost.isAlreadyPurchased)
        // For a visit pass the buy button always shows; otherwise it is hidden once the package
        // has been purchased.
        v.findViewById<RoundThemeButton>(R.id.buyButton).setHidden(if (fragment.isVisitPass) false else membershipPackageCost.isAlreadyPurchased);

        v.findViewById<LinearLayout>(R.id.presaleView).setHidden(!membershipPackageCost.isPresale);
        // The date label is filled even when the presale view is hidden.
        v.findViewById<TextView>(R.id.presaleStartDateLabel).text = "Start date: " + membershipPackageCost.presaleStartDateString;

        // The listener captures this row's package, so every rebind replaces it with the current
        // item.
        v.findViewById<RoundThemeButton>(R.id.buyButton).setOnClickListener {
            fragment.buyMembershipPackageButtonClicked(it, membershipPackageCost)
        }


        v.findViewById<ImageView>(R.id.detailsButton).setOnClickListener {
            fragment.membershipPackageDetailsButtonClicked(it, membershipPackageCost)
        }

        return v
    }
}
