/*
 * Extension helpers for views: they measure a ListView's height from all its adapter rows so the
 * list can be sized to show every row without scrolling, and they give shorthands for switching
 * views between GONE, INVISIBLE and VISIBLE. The hidden and isHidden properties both delegate to
 * the isHidden() and setHidden functions.
 */
@file:JvmName("ViewUtilsKt")

package com.privotra.activeworld_dev.utils

import android.view.View
import android.view.ViewGroup
import android.widget.ListView

/**
 * Builds and measures every row through the adapter, which must be non-null, so the cost grows
 * with the item count. Three rows of 50px with a 2px divider give 150 + 2 × 2 = 154.
 */
fun ListView.getTotalContentHeight(): Int {
    var totalHeight = 0
    for (i in 0 until adapter.count) {
        val listItem = adapter.getView(i, null, this)
        // Leaves the width unspecified and caps the height at Int.MAX_VALUE shr 2, the largest
        // size a MeasureSpec can hold, so each row reports its full wrapped height.
        listItem.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        )
        totalHeight += listItem.measuredHeight
    }
    // No dividers when the list is empty
    totalHeight += dividerHeight * (adapter.count - 1).coerceAtLeast(0)
    return totalHeight
}

/**
 * Needs existing layoutParams, so the list must already be attached to a parent.
 */
fun ListView.fitTotalContentHeight() {
    val params = this.layoutParams
    params.height = this.getTotalContentHeight()
    this.layoutParams = params
    this.requestLayout()
}

fun View.setHidden(isHidden: Boolean) {
    this.visibility = if (isHidden) View.GONE else View.VISIBLE
}

fun View.isHidden() = this.visibility == View.GONE

fun View.setInvisible(isInvisible: Boolean) {
    this.visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
}

fun View.isInvisible() = this.visibility == View.INVISIBLE

/**
 * JvmName renames the accessors so they do not clash on the JVM with the isHidden() and setHidden
 * functions above.
 */
var View.hidden: Boolean
    @JvmName("getHiddenProperty") get() = isHidden()
    @JvmName("setHiddenProperty") set(value) = setHidden(value)

var View.isHidden: Boolean
    @JvmName("isHiddenProperty") get() = isHidden()
    @JvmName("setIsHiddenProperty") set(value) = setHidden(value)
