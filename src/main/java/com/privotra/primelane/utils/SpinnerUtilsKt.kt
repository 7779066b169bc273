/*
 * Extensions for a MaterialSpinner whose first row is a header, shifting between item positions
 * and spinner positions by one and clamping through SpinnerUtils.
 */
@file:JvmName("SpinnerUtilsKt")

package com.privotra.primelane.utils

import android.widget.AdapterView
import fr.ganfra.materialspinner.MaterialSpinner

fun MaterialSpinner.setOnItemSelectedListener2(listener: AdapterView.OnItemSelectedListener?) {
    // The listener is passed in a WrappedSpinnerOnItemSelectedListener rather than set directly.
    onItemSelectedListener = WrappedSpinnerOnItemSelectedListener(listener)
}

fun MaterialSpinner.setSelectionWhenHeaderShown(position: Int) {
    // Item 2 becomes spinner position 3, clamped to count - 1.
    setSelection(SpinnerUtils.getCorrectPosition(position + 1, this.count))
}

fun MaterialSpinner.setSelectionWhenHeaderShown(position: Int, animated: Boolean) {
    setSelection(SpinnerUtils.getCorrectPosition(position + 1, this.count), animated)
}

fun MaterialSpinner.getSelectionPositionWhenHeaderShown() : Int {
    // Spinner position 0, the header, maps to -1 and is clamped up to 0.
    return SpinnerUtils.getCorrectPosition(this.selectedItemPosition - 1, this.count)
}
