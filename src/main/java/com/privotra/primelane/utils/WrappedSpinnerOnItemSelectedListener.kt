package com.privotra.primelane.utils

import android.view.View
import android.widget.AdapterView
import fr.ganfra.materialspinner.MaterialSpinner

// This is the class you attach to the material spinner, to make sure the
// first selection event is not passed on (first time).
class WrappedSpinnerOnItemSelectedListener(var realListener: AdapterView.OnItemSelectedListener?) : AdapterView.OnItemSelectedListener {
    var isFirstTimeCalled: Boolean = true

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first event is only swallowed while a real listener is set. With none, the flag
        // stays true.
        realListener?.let {
            if (isFirstTimeCalled) {
                isFirstTimeCalled = false
                return
            }

            // parent must be a MaterialSpinner, otherwise this throws.
            val spinner = parent!! as MaterialSpinner
            val adapter = spinner.adapter
            // Without an adapter the count is 0.
            val count = adapter?.count ?: 0


            if (SpinnerUtils.validateSelectedDropdownPosition(position, count)) {
                realListener!!.onItemSelected(parent, view, position, id)
            } else
                spinner.setSelectionWhenHeaderShown(SpinnerUtils.getCorrectPosition(position, count))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
