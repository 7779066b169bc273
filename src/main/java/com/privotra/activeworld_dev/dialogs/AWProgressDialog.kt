/*
 * Shows a transparent, lightly dimmed progress dialog whose GIF restarts every runnableDelay
 * milliseconds while the dialog is showing. onCreate builds the repeating runnable and onStart
 * posts its first run. onCreate must therefore run first, so that the lateinit field is set before
 * onStart reads it.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.aw_progress_dialog.*
import pl.droidsonroids.gif.GifDrawable

class AWProgressDialog(private val context: Context) : Dialog(context) {

    val runnableDelay: Long
    lateinit var repeatAnimationRunnable : Runnable
    init {
        setCanceledOnTouchOutside(false)
        runnableDelay = 2100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.15f)
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aw_progress_dialog)
        // Reposts itself after each reset, so the loop ends once the dialog is hidden or the
        // image's drawable is not a GifDrawable.
        repeatAnimationRunnable = Runnable {
            if (isShowing) {
                val drawable = this@AWProgressDialog.imageView.drawable
                (drawable as? GifDrawable)?.let {
                    it.reset()
                    this@AWProgressDialog.imageView.postDelayed(
                        repeatAnimationRunnable,
                        runnableDelay
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        imageView.postDelayed(repeatAnimationRunnable, runnableDelay)
    }
}
