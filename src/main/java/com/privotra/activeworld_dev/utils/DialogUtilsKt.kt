/*
 * Dialog helpers that show, dismiss or cancel only when that changes the dialog's state, and print
 * exceptions instead of throwing them.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.app.Dialog

/**
 * Showing is posted to the activity's UI thread; dismiss and cancel run on the calling thread.
 */
infix fun Dialog.showSafely(activity: Activity) {
    activity.runOnUiThread {
        try {
            if (!activity.isFinishing && !this.isShowing) {
                this.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun Dialog.dismissSafely() {
    try {
        if (this.isShowing) {
            this.dismiss()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Dialog.cancelSafely() {
    try {
        if (this.isShowing) {
            this.cancel()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
