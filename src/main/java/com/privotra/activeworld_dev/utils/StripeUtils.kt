/*
 * Walks a view tree depth first and hands every StripeEditText it meets to a callback, in child
 * order.
 */
package com.privotra.activeworld_dev.utils

import android.view.View
import android.view.ViewGroup

import com.stripe.android.view.StripeEditText

class StripeUtils {
    companion object {

        fun findAllStripeEditTexts(v: View, onFound: (editText: StripeEditText) ->  Unit) {
            // A matching view is reported without searching its own children; views that are
            // neither a match nor a ViewGroup end the branch.
            if (v is StripeEditText) {
                onFound(v)
            } else if (v is ViewGroup) {
                val childCount = v.getChildCount()
                (0 until childCount).forEach { i ->
                    val viewChild = v.getChildAt(i)
                    findAllStripeEditTexts(viewChild, onFound)
                }
            }
        }
    }
}
