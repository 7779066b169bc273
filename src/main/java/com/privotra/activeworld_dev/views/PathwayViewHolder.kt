/*
 * Open holder tying an optional point to its incoming and outgoing PathwayCurve.
 */
package com.privotra.activeworld_dev.views

import android.graphics.PointF

open class PathwayViewHolder {
    var point: PointF? = null
    var inCurve: PathwayCurve? = null
        get() = field
        set(value) {
            field = value
        }
    var outCurve: PathwayCurve? = null
}
