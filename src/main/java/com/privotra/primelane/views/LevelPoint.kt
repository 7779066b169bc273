/*
 * Holds one level marker: its image path or resource id, its position and size (50 by 50 by
 * default), plus a title, progress flag, view holder and click action.
 */
package com.privotra.primelane.views

import android.graphics.PointF
import android.view.View

class LevelPoint (var imagePath: String, var imageResId:Int, var x:Float, var y:Float, var width:Float = 50F, var height:Float = 50F) {

    var title = ""
    var isProgressed = false
    var viewHolder : LevelIconViewHolder? = null
    var action : View.OnClickListener? = null
    var point = PointF(x,y)

    /**
     * Keeps the caller's PointF object instead of the copy built from x and y.
     */
    constructor(imagePath: String, imageResId:Int, point:PointF, width:Float = 50F, height:Float = 50F) : this(imagePath, imageResId, point.x, point.y, width, height){
        this.point = point
    }

}
