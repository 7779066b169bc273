/*
 * Walks a view tree depth-first and hands each StripeEditText it reaches to a callback, in child
 * order.
 */
package com.privotra.primelane.utils

import android.view.View
import android.view.ViewGroup
import com.stripe.android.view.StripeEditText

class StripeUtils {

    companion object {
        fun findAllStripeEditTexts(v: View, onFound : (stripeEdit : StripeEditText) -> Unit) {
            // A match is reported without looking at its children.
            if (v is StripeEditText) {
                onFound(v)
            } else if (v is ViewGroup) {
                for (i in 0 until v.childCount) {
                    findAllStripeEditTexts(v.getChildAt(i), onFound)
                }
            }
        }
    }
}
