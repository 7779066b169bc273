/*
 * Applies text size, colors and an edit watcher to every StripeEditText inside a CardInputWidget,
 * found through StripeUtils.findAllStripeEditTexts; setTextSize changes only the size.
 */
package com.privotra.activeworld_dev.utils

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue

import androidx.appcompat.app.AppCompatActivity

import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.StripeEditText
import com.privotra.primelane.R

fun CardInputWidget.setupTextViews(activity: AppCompatActivity) {
    // The dimension is read as whole pixels, so it is applied with COMPLEX_UNIT_PX and not scaled
    // again.
    val textSize: Float =
        activity.resources.getDimensionPixelSize(R.dimen.small_text_size).toFloat()
    val textColor = activity.resources.getColor(R.color.label_text_field_text_color)

    StripeUtils.findAllStripeEditTexts(this) {
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        it.setTextColor(textColor)
        it.setErrorColor(android.graphics.Color.RED)

        it.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // After an edit, any color other than the label color or red is reset to the label
                // color; red is left alone so an error color stays visible.
                if(it.currentTextColor!=textColor && it.currentTextColor!=android.graphics.Color.RED) {
                    it.setTextColor(textColor)
                }
            }

        })
    }
}

fun CardInputWidget.setTextSize(textSize: Float) {
    StripeUtils.findAllStripeEditTexts(this) {
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
