/*
 * Links one point to its incoming and outgoing curves; each may be null.
 */
package com.privotra.primelane.views

import android.graphics.PointF

open class PathwayViewHolder {
    var point: PointF? = null
    var inCurve: PathwayCurve? = null
    var outCurve: PathwayCurve? = null
}
