/*
 * Routes an action sheet's other-button taps to callbacks by position: the tapped button's index
 * selects the matching entry in the listener list, and dismissal or cancel does nothing.
 */
package com.privotra.activeworld_dev

import com.baoyz.actionsheet.ActionSheet

class BuyOrBookActionSheetListener(private val listeners: ArrayList<() -> Unit>) : ActionSheet.ActionSheetListener {
  override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
    // Indexes without a matching listener are ignored
    listeners.getOrNull(index)?.invoke()
  }

  override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {}
}
