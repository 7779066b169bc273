/*
 * Holds one path segment: start and end points, two control points, a bend factor and a stroke
 * width that defaults to 8.
 */
package com.privotra.primelane.views

import android.graphics.PointF

class PathwayCurve {
    var start = PointF(0.0f, 0.0f)
    var control1 = PointF(0.0f, 0.0f)
    var control2 = PointF(0.0f, 0.0f)
    var end = PointF(0.0f, 0.0f)
    var pathWidth = 8.0f
    var  bendFactor = 0.0f
    constructor()
    /**
     * Sets only the endpoints and bend; both control points stay at the origin.
     */
    constructor(start: PointF, end: PointF, bendFactor: Float, pathWidth: Float = 8.0f) {
        this.start = start
        this.end = end
        this.bendFactor = bendFactor
        this.pathWidth = pathWidth
    }
    /**
     * Sets explicit control points; bendFactor stays 0.
     */
    constructor(start: PointF, control1: PointF, control2: PointF, end: PointF, pathWidth: Float = 8.0f) {
        this.start = start
        this.control1 = control1
        this.control2 = control2
        this.end = end
        this.pathWidth = pathWidth
    }
}
