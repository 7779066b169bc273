/*
 * Styles every StripeEditText inside a CardInputWidget, found through StripeUtils, with the app's
 * text size and colour and with red as the error colour.
 */
@file:JvmName("StripeUtilsKt")

package com.privotra.primelane.utils

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.view.CardInputWidget
import com.privotra.primelane.R

fun CardInputWidget.setupTextViews(activity : AppCompatActivity) {
    // getDimensionPixelSize already yields pixels, so sizes are applied with COMPLEX_UNIT_PX.
    val textSize = activity.resources.getDimensionPixelSize(R.dimen.small_text_size).toFloat()
    val textColor = activity.resources.getColor(R.color.label_text_field_text_color)

    StripeUtils.findAllStripeEditTexts(this) {
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        it.setTextColor(textColor)
        it.setErrorColor(Color.RED)
        // After each edit, any colour other than the normal one or red is reset, so the error red
        // stays while other colours revert; each call adds a further watcher.
        it.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (it.currentTextColor != textColor && it.currentTextColor != Color.RED) {
                    it.setTextColor(textColor)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    };
}

/**
 * textSize is in pixels.
 */
fun CardInputWidget.setTextSize(textSize : Float) {
    StripeUtils.findAllStripeEditTexts(this) {
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
