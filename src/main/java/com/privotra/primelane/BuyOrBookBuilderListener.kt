/*
 * Action sheet listener that runs the callback at the tapped button's index and ignores any
 * dismissal, cancelled or not.
 */
package com.privotra.primelane

import com.baoyz.actionsheet.ActionSheet

internal class BuyOrBookBuilderListener(private val listeners: ArrayList<() -> Unit>) : ActionSheet.ActionSheetListener {

    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
        listeners[index]()
    }

    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {}
}
