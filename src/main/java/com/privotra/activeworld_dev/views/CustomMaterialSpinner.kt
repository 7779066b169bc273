package com.privotra.activeworld_dev.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView

import com.privotra.activeworld_dev.utils.SpinnerUtils
import com.privotra.activeworld_dev.utils.setSelectionWhenHeaderShown

import fr.ganfra.materialspinner.MaterialSpinner

/**
 * Spinner whose item-selected listener skips the first callback and redirects positions the
 * dropdown rejects instead of reporting them.
 */
class CustomMaterialSpinner : MaterialSpinner {

    /**
     * This flag is used to skip the first onItemSelected callback, to make sure
     * we do not trigger a call to the listener
     * */

    var isFirstTimeCalled = true

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    /**
     * this method wraps the given listener: the first callback is skipped, and
     * a position that is not valid for the dropdown (as the header is shown)
     * is corrected by selecting the right position instead of notifying the listener
     * */
    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        super.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                listener?.let {
                    // Checked only when a listener was given, so with a null listener the flag is
                    // never cleared and the next real listener still loses its first callback.
                    if (isFirstTimeCalled) {
                        isFirstTimeCalled = false
                        return@onItemSelected
                    }
                    // A missing adapter counts as zero items.
                    if (!SpinnerUtils.validateSelectedDropdownPosition(
                            position,
                            adapter?.count ?: 0
                        )
                    ) {
                        val correctSelectedIndex = SpinnerUtils.getCorrectPosition(
                            position, adapter?.count ?: 0
                        )
                        // The listener is not told about the rejected position; the spinner is
                        // moved to the corrected one instead.
                        setSelectionWhenHeaderShown(
                            this@CustomMaterialSpinner,
                            correctSelectedIndex
                        )
                        return@onItemSelected
                    }
                    listener.onItemSelected(parent, view, position, id)

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Passed straight through, without the first-call skip.
                listener?.onNothingSelected(parent)
            }
        })
    }

}
