/*
 * Extension helpers that map a hidden flag to GONE or VISIBLE, and back.
 */
package com.privotra.primelane.utils

import android.view.View

fun View.setHidden(isHidden: Boolean){
    this.visibility = if (isHidden) View.GONE else View.VISIBLE
}

fun View.isHidden(): Boolean{
    return this.visibility == View.GONE
}
