package com.privotra.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A list view that measures all of its rows, so it takes the full height of its content
 * (for use inside a scroll view).
 */
class WrapContentListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
