/*
 * Holds two image points and two control points as mutable PointF values.
 */
package com.privotra.activeworld_dev.api

import android.graphics.PointF

data class PathwayPoint(
    var imagePoint1: PointF,
    var imagePoint2: PointF,
    var controlPoint1: PointF,
    var controlPoint2: PointF
)
