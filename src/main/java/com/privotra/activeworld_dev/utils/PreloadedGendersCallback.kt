/*
 * Runs after a gender load and judges success only by whether UserUtils.genders is now non-empty,
 * ignoring its arguments. On the UI thread it reports true, or reports false and then calls
 * DialogUtils.showErrorMessageAndQuit.
 */
package com.privotra.activeworld_dev.utils

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.Gender

class PreloadedGendersCallback(
        private val activity: AppCompatActivity,
        private val callback: ((Boolean,String,Exception?)->Unit)?): (ArrayList<Gender>?, Exception?)->Unit {
    override fun invoke(genders: ArrayList<Gender>?, error: Exception?) {
        activity.runOnUiThread {
            if (UserUtils.genders.isEmpty()) {
                callback?.invoke(false, "", null)
                DialogUtils.showErrorMessageAndQuit(activity)
            } else {
                callback?.invoke(true, "", null)
            }
        }
    }

}
