/*
 * Runs the callback in the list whose position matches the clicked action-sheet button's index,
 * and does nothing on dismiss.
 */
package com.privotra.activeworld_dev

import com.baoyz.actionsheet.ActionSheet

class BuyOrBookButtonBuilderListener(private val listeners: ArrayList<() -> Unit>
) : ActionSheet.ActionSheetListener {

    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {
    }

    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        // An index with no matching callback runs nothing.
        listeners.getOrNull(index)?.invoke()
    }
}
