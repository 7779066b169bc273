/*
 * Centred text view drawn as a rounded, tinted button. Every constructor routes to init, which
 * does three things. It reads the framework textColor, defaulting to white. It sets a
 * touch-feedback foreground from the theme's selectableItemBackground. It tints a rounded-corner
 * drawable with the configured colour or the XML btn_backgroundColor. Later setBackgroundColor
 * calls retint that drawable instead of replacing it, and disabling the button halves its opacity.
 */
package com.privotra.activeworld_dev.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.primelane.R

class RoundThemeButton : androidx.appcompat.widget.AppCompatTextView {

    protected val schemas = "http://schemas.android.com/apk/res/android"
    /**
     * The TypedArray returns values in this list's order. init finds the textColor slot with
     * indexOf, so textColor must stay in this list.
     */
    protected var androidAttributeSet = arrayListOf<Int>(
        android.R.attr.textColor,
        android.R.attr.textSize,
        android.R.attr.text,
        android.R.attr.hint,
        android.R.attr.textColorHint,
        android.R.attr.inputType,
        android.R.attr.focusable,
        android.R.attr.maxLines,
        android.R.attr.scrollHorizontally
    )

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    protected fun init(attrs: AttributeSet?, defStyle: Int) {
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER

        val typedArray = context.obtainStyledAttributes(
            attrs,
            androidAttributeSet.toIntArray()
        )

        // Falls back to white when the layout sets no textColor. The array is recycled straight
        // after its only read.
        setTextColor(typedArray.getColor(androidAttributeSet.indexOf(android.R.attr.textColor), Color.WHITE))
        typedArray.recycle()

        setupForeground()
        setupBackground(attrs)
    }

    private fun setupForeground() {
        val outValue = TypedValue()
        // Passing true resolves references, so resourceId names the drawable itself and not
        // another attribute.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        foreground = AppCompatResources.getDrawable(context, outValue.resourceId)
    }

    private fun setupBackground(attrs: AttributeSet?) {
        var centreColor = AppConfigUtils.getCentreColorForButton()

        // A background colour set in XML overrides the configured default
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundThemeButton
            )
            centreColor = typedArray.getColor(R.styleable.RoundThemeButton_btn_backgroundColor, centreColor)
            typedArray.recycle()
        }

        val unwrappedDrawable = AppCompatResources.getDrawable(
            context,
            R.drawable.btn_round_corner_layout
        )

        // Wrapping lets setTint work through DrawableCompat. The !! throws if the drawable
        // resource cannot be loaded.
        val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
        DrawableCompat.setTint(wrappedDrawable, centreColor)

        background = wrappedDrawable
    }

    override fun setBackgroundColor(color: Int) {
        // Tints whatever drawable is currently the background, normally the wrapped rounded one
        // from setupBackground, so the rounded corners are kept.
        DrawableCompat.setTint(background, color)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button is drawn at half opacity. Enabling it restores full opacity.
        alpha = if (enabled) 1f else 0.5f
    }
}
