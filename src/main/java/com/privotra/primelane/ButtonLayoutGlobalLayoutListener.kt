/*
 * One-shot layout listener: if the button layout's bottom edge passes the top of the powered-by
 * label, it halves the avatar layout's top and bottom margins.
 */
package com.privotra.primelane

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

internal class ButtonLayoutGlobalLayoutListener(private val activity: DashboardActivity2) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the relayout this requests does not call back here and halve the
        // margins again.
        activity.findViewById<RelativeLayout>(R.id.buttonLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (activity.findViewById<RelativeLayout>(R.id.buttonLayout).y + activity.findViewById<RelativeLayout>(R.id.buttonLayout).height > activity.findViewById<TextView>(R.id.poweredByLabel).y) {
            val params = (activity.findViewById<LinearLayout>(R.id.avatarLayout).layoutParams as RelativeLayout.LayoutParams)
            params.topMargin = (params.topMargin * 0.5).toInt()
            params.bottomMargin = (params.bottomMargin * 0.5).toInt()
            activity.findViewById<LinearLayout>(R.id.avatarLayout).requestLayout()
        }
    }
}
