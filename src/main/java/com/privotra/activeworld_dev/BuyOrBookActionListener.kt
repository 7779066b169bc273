/*
 * Routes each action-sheet button press to the callback at the same position in the supplied list,
 * and ignores dismissal.
 */
package com.privotra.activeworld_dev

import com.baoyz.actionsheet.ActionSheet

class BuyOrBookActionListener(private val listeners: ArrayList<() -> Unit>) : ActionSheet.ActionSheetListener {
    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
        // An index with no matching list entry throws IndexOutOfBoundsException.
        listeners[index]()
    }

    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {
    }
}
