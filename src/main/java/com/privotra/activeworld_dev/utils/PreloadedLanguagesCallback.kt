/*
 * Chains further loads once languages arrive: UserUtils.fetchGendersIfEmpty, then
 * UserUtils.fetchRelativeRelations, ignoring every list and error passed along. Only when both
 * shared lists end up non-empty does the callback get true on the UI thread. Otherwise it gets
 * false and the error-and-quit dialog is shown.
 */
package com.privotra.activeworld_dev.utils

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.Language

class PreloadedLanguagesCallback(
        private val activity: AppCompatActivity,
        private val callback: ((Boolean,String,Exception?)->Unit)?): (ArrayList<Language>?, Exception?)->Unit {
    override fun invoke(languages: ArrayList<Language>?, error: Exception?) {
        UserUtils.fetchGendersIfEmpty(activity) { _, _ ->
            UserUtils.fetchRelativeRelations(activity) { _, _ ->
                activity.runOnUiThread {
                    if (UserUtils.genders.isEmpty().not() && UserUtils.relations.isEmpty().not()) {
                        callback?.invoke(true, "", null)
                    } else {
                        callback?.invoke(false, "", null)
                        DialogUtils.showErrorMessageAndQuit(activity)
                    }
                }
            }
        }
    }

}
