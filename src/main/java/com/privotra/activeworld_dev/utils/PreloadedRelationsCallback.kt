/*
 * Checks relative relations the same way as the gender check. On the UI thread it reports true
 * when UserUtils.relations is non-empty, and otherwise reports false and calls
 * DialogUtils.showErrorMessageAndQuit. The received list and error are ignored.
 */
package com.privotra.activeworld_dev.utils

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.RelativeRelation

class PreloadedRelationsCallback(
        private val activity: AppCompatActivity,
        private val callback: ((Boolean,String,Exception?)->Unit)?): (ArrayList<RelativeRelation>?, Exception?)->Unit {
    override fun invoke(relations: ArrayList<RelativeRelation>?, error: Exception?) {
        activity.runOnUiThread {
            if (UserUtils.relations.isEmpty()) {
                callback?.invoke(false, "", null)
                DialogUtils.showErrorMessageAndQuit(activity)
            } else {
                callback?.invoke(true, "", null)
            }
        }
    }

}
