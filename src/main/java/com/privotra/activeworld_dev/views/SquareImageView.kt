/*
 * Lets the normal image view measure pass run, then replaces the height with the width it
 * measured.
 */
package com.privotra.activeworld_dev.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height always equals its measured width.
 */
class SquareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This must run first so that measuredWidth holds the width from this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A first measure of 300x180 becomes 300x300. The height spec is not used, so the view can
        // end up taller than its parent allows.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
