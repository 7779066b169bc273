/*
 * Wraps any item-selected listener given to this MaterialSpinner so that the first selection event
 * is swallowed and positions that fail validation are reselected through SpinnerUtils instead of
 * being reported.
 */
package com.privotra.primelane.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import com.privotra.primelane.utils.SpinnerUtils
import com.privotra.primelane.utils.setSelectionWhenHeaderShown
import fr.ganfra.materialspinner.MaterialSpinner

class CustomMaterialSpinner : MaterialSpinner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Cleared only by the first event that arrives while a listener is set; setting another
     * listener later does not reset it.
     */
    var isFirstTimeCalled = true

    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        super.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // With no listener, the event is dropped before the first-time flag is checked or
                // cleared.
                listener ?: return

                // ignore the first selection event
                if(isFirstTimeCalled) {
                    isFirstTimeCalled = false
                    return
                }

                // A null adapter counts as zero items for the position check.
                val dropdownCount = adapter?.count ?: 0

                // When the position fails validation, the corrected position is reselected and the
                // caller's listener is not called for this event.
                if (!SpinnerUtils.validateSelectedDropdownPosition(position, dropdownCount)) {
                    val newPosition = SpinnerUtils.getCorrectPosition(position, dropdownCount)
                    setSelectionWhenHeaderShown(this@CustomMaterialSpinner, newPosition)

                    return
                }

                listener.onItemSelected(parent, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                listener?.onNothingSelected(parent)
            }
        })
    }
}
