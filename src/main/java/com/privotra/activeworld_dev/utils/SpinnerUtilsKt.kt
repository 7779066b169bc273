/*
 * MaterialSpinner extensions that shift positions by one between caller indexes and spinner
 * indexes when a header takes the first slot, clamping each result against count with
 * SpinnerUtils.getCorrectPosition.
 */
package com.privotra.activeworld_dev.utils

import android.widget.AdapterView

import fr.ganfra.materialspinner.MaterialSpinner

fun MaterialSpinner.setOnItemSelectedListener2(listener: AdapterView.OnItemSelectedListener?) {
    onItemSelectedListener = WrappedSpinnerOnItemSelectedListener(listener)
}

/**
 * Spinner index 3 reads as 2; index 0 gives -1, which is clamped to 0.
 */
fun MaterialSpinner.getSelectionPositionWhenHeaderShown() =
    SpinnerUtils.getCorrectPosition(selectedItemPosition - 1, this.count)

fun MaterialSpinner.setSelectionWhenHeaderShown(position: Int) {
    setSelection(SpinnerUtils.getCorrectPosition(position + 1, this.count))
}

fun MaterialSpinner.setSelectionWhenHeaderShown(position: Int, animated: Boolean) {
    setSelection(SpinnerUtils.getCorrectPosition(position + 1, this.count), animated)
}
