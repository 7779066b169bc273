/*
 * Declares the spinner calls that SpinnerWrappedItemSelectedListener depends on.
 */
package com.privotra.customviews

interface SpinnerInterface {
  fun setSelection(position:Int)
  fun setText(item:String?)
  fun getSelectedItemPosition():Int
  fun getSelectedItem():Any?
  fun getCurrentItemText():String?
}
