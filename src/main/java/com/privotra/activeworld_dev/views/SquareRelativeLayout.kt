package com.privotra.activeworld_dev.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A relative layout whose height always equals its width; children are laid out in that square.
 */
class SquareRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is used for both sides.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
