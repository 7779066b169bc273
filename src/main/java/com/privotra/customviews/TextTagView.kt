/*
 * A text view drawn as a tag. When created from XML, it loads the tag_background drawable, tints
 * it with tag_backgroundColor (blue if unset) and uses it as its background. setBackgroundColor is
 * overridden to change that tint instead of replacing the drawable, so the tag shape stays.
 */
package com.privotra.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat

class TextTagView : AppCompatTextView {

  constructor(context: Context) : super(context) {
    init(context = context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context = context, attributeSet = attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr)
  {
    init(context = context, attributeSet = attrs)
  }

  fun init(context: Context, attributeSet: AttributeSet? = null) {
    attributeSet?.let {
      val typedArray = context
        .obtainStyledAttributes(attributeSet, R.styleable.TextTagView)

      val defaultTint = Color.BLUE

      val colorInt = typedArray
        .getColor(R.styleable.TextTagView_tag_backgroundColor, defaultTint)

      val originalDrawable = AppCompatResources.getDrawable(context, R.drawable.tag_background)
      // Wrapping lets DrawableCompat apply the tint on all supported API levels, and the !! throws
      // if the drawable cannot be loaded.
      val wrappedDrawable = DrawableCompat.wrap(originalDrawable!!)

      DrawableCompat.setTint(wrappedDrawable, colorInt)

      background = wrappedDrawable

      typedArray.recycle()
    }
  }

  override fun setBackgroundColor(backgroundColor: Int) {
    // Tints whatever background is current; after XML setup that is the tag drawable, so passing
    // 0xFFFF0000 turns the tag red.
    DrawableCompat.setTint(background, backgroundColor)
  }

}
