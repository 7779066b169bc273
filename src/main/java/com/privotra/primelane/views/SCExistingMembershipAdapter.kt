/*
 * Supplies rows for a list of existing memberships, filling each row with package name, centre,
 * membership type, visit passes left and facilities. ArrayAdapter inflates or reuses the row
 * layout, and getView then overwrites its labels from the item at that position.
 */
package com.privotra.primelane.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.viewmodels.SessionConfirmationViewModel

class SCExistingMembershipAdapter(context: Context, var viewModel: SessionConfirmationViewModel?, objects: MutableList<MembershipDetails>) :
    ArrayAdapter<MembershipDetails>(context, R.layout.existing_membership_item_view, R.id.membershipPackageNameLabel, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val membership = getItem(position)

        // The base class inflates or recycles the row and writes the item's toString into the
        // package label, which the next line replaces.
        val view = super.getView(position, convertView, parent)

        view.findViewById<TextView>(R.id.membershipPackageNameLabel).text = membership?.membershipPackageName ?: ""
        view.findViewById<TextView>(R.id.centreNameLabel).text = membership?.centreName ?: ""
        view.findViewById<TextView>(R.id.membershipTypeLabel).text = membership?.membershipTypeName ?: ""

        view.findViewById<TextView>(R.id.visitPassesLeftLabel).text =
            "${membership?.numberOfVisitPassLeft ?: 0} Visit Passes left"
        // The count label shows only when isVisitPass is true; for example, 3 passes with
        // isVisitPass false leaves it hidden, as does a null item.
        view.findViewById<TextView>(R.id.visitPassesLeftLabel).setHidden(!(membership?.isVisitPass ?: false))

        // Facility names are listed one per line; a null facilities list gives null text, which
        // shows as an empty label.
        val facilitiesText = membership?.facilities?.joinToString("\n") { it.name }
        view.findViewById<TextView>(R.id.facilitiesLabel).text = facilitiesText

        return view
    }
}
