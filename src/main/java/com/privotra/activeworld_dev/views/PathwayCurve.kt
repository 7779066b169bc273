/*
 * Holds the geometry for one curve: start and end points, a stroke width, and either two explicit
 * control points or a bendFactor.
 */
package com.privotra.activeworld_dev.views

import android.graphics.PointF

class PathwayCurve {
    var start: PointF = PointF(0f, 0f)
    var control1: PointF = PointF(0f, 0f)
    var control2: PointF = PointF(0f, 0f)
    var end: PointF = PointF(0f, 0f)
    var pathWidth = 8f
    var bendFactor: Float = 0f

    /**
     * Sets the same origin points and 8f width that the property initialisers already give, so
     * bendFactor stays 0.
     */
    constructor(){
        start = PointF(0f,0f)
        control1 = PointF(0f,0f)
        control2 = PointF(0f,0f)
        end = PointF(0f,0f)
        pathWidth = 8f
    }
    /**
     * Only start, end, bendFactor and width are set here, so both control points stay at the
     * origin.
     */
    constructor(start: PointF, end: PointF, bendFactor: Float, pathWidth: Float = 8f) {
        this.start = start
        this.end = end
        this.bendFactor = bendFactor
        this.pathWidth = pathWidth
    }

    /**
     * With explicit control points, bendFactor stays 0.
     */
    constructor(start: PointF, control1: PointF, control2: PointF, end: PointF, pathWidth: Float = 8f) {
        this.start = start
        this.end = end
        this.control1 = control1
        this.control2 = control2
        this.pathWidth = pathWidth
    }
}
