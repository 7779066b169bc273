/*
 * Fills one membership row from a `MembershipDetails` item. ArrayAdapter inflates
 * `existing_membership_item_view` and writes the item's string into `membershipPackageNameLabel`,
 * then `getView` overwrites that label and every other label with the item's fields.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel
import com.privotra.primelane.R

class SCExistingMembershipAdapter(context: Context, var viewModel: SessionConfirmationViewModel?, objects: List<MembershipDetails>) : ArrayAdapter<MembershipDetails>(context, R.layout.existing_membership_item_view, R.id.membershipPackageNameLabel, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val view = super.getView(position, convertView, parent)

        // This replaces the `toString` text that ArrayAdapter placed in this label.
        view.findViewById<TextView>(R.id.membershipPackageNameLabel).text = item?.membershipPackageName ?: ""
        view.findViewById<TextView>(R.id.centreNameLabel).text = item?.centreName ?: ""
        view.findViewById<TextView>(R.id.membershipTypeLabel).text = item?.membershipTypeName ?: ""
        // A count of 3 reads "3 Visit Passes left"; a null item or count reads 0.
        view.findViewById<TextView>(R.id.visitPassesLeftLabel).text = "${item?.numberOfVisitPassLeft ?: 0} Visit Passes left"

        // Shown only when `isVisitPass` is true; a null item or flag hides it.
        view.findViewById<TextView>(R.id.visitPassesLeftLabel).isHidden = !(item?.isVisitPass ?: false)

        // Puts one facility name on each line, and null facilities leave the label text null.
        view.findViewById<TextView>(R.id.facilitiesLabel).text = item?.facilities?.joinToString("\n") { it.name }

        return view
    }

}
