/*
 * Wraps an optional OnItemSelectedListener. Each selection first copies the spinner's current item
 * text back into the spinner through setText and then forwards the event. Nothing-selected events
 * pass straight through.
 */
package com.privotra.customviews

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener

class SpinnerWrappedItemSelectedListener(
  val spinner:SpinnerInterface,
  val realListener:OnItemSelectedListener?)
  : OnItemSelectedListener
{

  override fun onItemSelected(
    adapterView: AdapterView<*>?,
    view: View?,
    position: Int,
    id: Long)
  {
    // For a LabelSpinner with willAvoidFirstCall set, the first callback only clears
    // isFirstTimeCalled and returns, with no text update and no forwarding.
    if (spinner is LabelSpinner) {
      if (spinner.willAvoidFirstCall && spinner.isFirstTimeCalled) {
        spinner.isFirstTimeCalled = false
        return
      }
    }

    val currentText = spinner.getCurrentItemText()

    spinner.setText(currentText)

    realListener?.onItemSelected(adapterView, view, position, id)
  }

  override fun onNothingSelected(adapterView: AdapterView<*>?) {
    realListener?.onNothingSelected(adapterView)
  }

}
