/*
 * Declares a single back-press hook that receives an optional no-argument callback.
 */
package com.privotra.activeworld_dev.utils

interface FragmentOnBackPressedListener {

    fun fragmentOnBackPressed(callback: (() -> Unit)?)

}
