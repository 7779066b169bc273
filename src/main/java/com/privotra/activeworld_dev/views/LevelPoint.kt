/*
 * Holds one positioned, sized image entry with a title, a progress flag, an optional
 * LevelIconViewHolder and an optional click listener. Both constructors fill point and x/y
 * together, but nothing keeps them in step after that.
 */
package com.privotra.activeworld_dev.views

import android.graphics.PointF
import android.view.View

class LevelPoint {

    var imagePath: String
    var imageResId: Int
    var point: PointF
    var x: Float = 0f
    var y: Float = 0f
    var width: Float = 0f
    var height: Float = 0f
    var title : String = ""
    var isProgressed: Boolean = false
    var viewHolder: LevelIconViewHolder? = null
    var action: View.OnClickListener? = null

    /**
     * Builds a new PointF from x and y. Width and height default to 50.
     */
    constructor(imagePath:String, imageResId: Int, x: Float, y: Float, width: Float = 50f, height: Float = 50f){
        this.imagePath = imagePath
        this.imageResId = imageResId
        this.x = x
        this.y = y
        this.width = width
        this.height = height
        this.point = PointF(this.x, this.y)
    }

    /**
     * Stores the caller's PointF object itself and copies its coordinates into x and y once. If
     * the caller later moves that PointF, point changes but x and y keep their old values.
     */
    constructor(imagePath:String, imageResId: Int, point: PointF, width: Float = 50f, height: Float = 50f){
        this.imagePath = imagePath
        this.imageResId = imageResId
        this.width = width
        this.height = height
        this.point = point
        this.x = this.point.x
        this.y = this.point.y
    }
}
