/*
 * Callback through which the membership package details dialog reports a buy tap, passing the
 * tapped view and the package.
 */
package com.privotra.activeworld_dev.dialogs

import android.view.View
import com.privotra.activeworld_dev.models.MembershipPackageCost

interface MembershipPackageDetailsDialogListener {
    fun buyMembershipPackageButtonClicked(view: View, membershipPackageCost: MembershipPackageCost)
}
