package com.privotra.activeworld_dev.utils

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener

import fr.ganfra.materialspinner.MaterialSpinner

class WrappedSpinnerOnItemSelectedListener(var realListener: OnItemSelectedListener?) : OnItemSelectedListener {

    /**
     * Only the first onItemSelected seen while realListener is non-null is swallowed. While
     * realListener is null the flag is never cleared.
     */
    var isFirstTimeCalled = true

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (realListener != null) {
            // we should not call the callback when the listener has been added, if a callback was really needed it will be invoked
            // when the user selects an item
            if (isFirstTimeCalled) {
                isFirstTimeCalled = false
                return
            }

            // Throws if this listener is attached to anything other than a MaterialSpinner.
            val spinner = parent!! as MaterialSpinner
            val checkAdapter = spinner.adapter
            val count = checkAdapter?.count ?: 0
            // A rejected position is corrected on the spinner and never reaches realListener.
            if (!SpinnerUtils.validateSelectedDropdownPosition(position, count)) {
                setSelectionWhenHeaderShown(spinner, SpinnerUtils.getCorrectPosition(position, count))
                return
            }
            realListener!!.onItemSelected(parent, view, position, id)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // we ignore this event
    }
}
