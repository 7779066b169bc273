/*
 * A button with centred white text on a rounded background, tinted with UserUtils.centreColor
 * unless XML sets the first RoundThemeButton styleable attribute. Every constructor runs init,
 * which on API 23 and above also puts the theme's selectable-item drawable in the foreground.
 * setBackgroundColor retints the existing background instead of replacing it, and a disabled
 * button is drawn at half opacity.
 */
package com.privotra.primelane.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import com.privotra.primelane.R
import com.privotra.primelane.utils.UserUtils

class RoundThemeButton : AppCompatTextView {
    protected val schemas = "http://schemas.android.com/apk/res/android"

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    protected fun init(attrs: AttributeSet?, defStyle: Int) {
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)

        setupForeground()
        setupBackground(attrs)
    }

    private fun setupForeground() {
        // View.setForeground is only available from API 23, so older devices get no foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            val drawable = AppCompatResources.getDrawable(context, typedValue.resourceId)
            foreground = drawable
        }
    }

    private fun setupBackground(attrs: AttributeSet?) {
        var centreColor = UserUtils.centreColor

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundThemeButton)
            // Index 0 is the first attribute in the RoundThemeButton styleable; when it is absent,
            // the user colour is kept.
            centreColor = typedArray.getColor(0, centreColor)
            // The TypedArray must be recycled once read.
            typedArray.recycle()
        }

        // The !! throws if btn_round_corner_layout cannot be loaded.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.btn_round_corner_layout)!!
        // Wrapping lets DrawableCompat tinting work on older platform drawables.
        val wrapDrawable: Drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapDrawable, centreColor)

        background = wrapDrawable
    }

    override fun setBackgroundColor(backgroundColor: Int) {
        // Tinting the current drawable keeps the rounded shape, where the platform call would
        // replace it with a flat colour.
        DrawableCompat.setTint(background, backgroundColor);
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button shows at 0.5 alpha and goes back to 1.0 when enabled again.
        alpha = if (enabled) 1.0F else 0.5F
    }
}
