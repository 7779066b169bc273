/*
 * Accepts a gender list and, if it is non-empty, copies it into the shared UserUtils.genders list
 * and hands that list to the optional callback. A null or empty list triggers one request through
 * LoginAPI.fetchGenders. A non-empty result from that request is stored the same way; otherwise
 * its list and error go to the callback unchanged.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.models.Gender

class FetchGendersCallback(
        private val callback: ((ArrayList<Gender>?, Exception?)->Unit)?,
        private val context: Context): (ArrayList<Gender>?, Exception?)->Unit {
    override fun invoke(genders: ArrayList<Gender>?, error: Exception?) {
        if (genders != null && genders.isEmpty().not()) {
            UserUtils.genders.clear()
            UserUtils.genders.addAll(genders)
            callback?.invoke(UserUtils.genders, null)
        } else {
            LoginAPI.fetchGenders(context) { genders, error ->
                if (genders != null && genders.isEmpty().not()) {
                    UserUtils.genders.clear()
                    UserUtils.genders.addAll(genders)
                    callback?.invoke(UserUtils.genders, null)
                } else {
                    callback?.invoke(genders, error)
                }
            }
        }
    }
}
