/*
 * Caps a ScrollView's height at a size read from the maxHeight attribute. init reads the value
 * once at construction, and onMeasure passes it to ScrollView as an upper bound, so the view can
 * be shorter than the cap but never taller.
 */
package com.privotra.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class AWScrollView : ScrollView {
    /**
     * Stays 0 in edit mode and with the one-argument constructor, which makes the bound passed in
     * onMeasure 0.
     */
    private var maxHeight: Int = 0
    private val defaultHeight = 200

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            init(context, attrs)
        }
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            init(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        if (!isInEditMode) {
            init(context, attrs)
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AWScrollView)
            // The default of 200 is in pixels and is used when the attribute is absent.
            maxHeight = array.getDimensionPixelSize(R.styleable.AWScrollView_maxHeight, defaultHeight)
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
