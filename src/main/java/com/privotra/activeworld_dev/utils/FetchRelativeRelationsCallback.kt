/*
 * Accepts relative relations the same way. A non-empty list replaces UserUtils.relations behind an
 * extra RelativeRelation(0, "") entry, and the stored list goes to the optional callback.
 * Otherwise it asks LoginAPI.fetchRelativeRelations once and stores a non-empty result likewise,
 * or forwards that result and error as received.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.models.RelativeRelation
import java.io.IOException

class FetchRelativeRelationsCallback(
        private val callback: ((ArrayList<RelativeRelation>?, Exception?)->Unit)?,
        private val context: Context): (ArrayList<RelativeRelation>?, IOException?)->Unit {
    override fun invoke(relations: ArrayList<RelativeRelation>?, error: IOException?) {
        if (relations != null && relations.isEmpty().not()) {
            UserUtils.relations.clear()
            // Empty entry at the start of the list
            UserUtils.relations.add(RelativeRelation(0, ""))
            UserUtils.relations.addAll(relations)
            callback?.invoke(UserUtils.relations,null)
        } else {
            LoginAPI.fetchRelativeRelations(context) { genders, error ->
                if (genders != null && genders.isEmpty().not()) {
                    UserUtils.relations.clear()
                    // The placeholder goes first here too, so 3 fetched relations are stored as 4
                    // entries, with entry 0 empty.
                    UserUtils.relations.add(RelativeRelation(0, ""))
                    UserUtils.relations.addAll(genders)
                    callback?.invoke(UserUtils.relations,null)
                } else {
                    callback?.invoke(genders,error)
                }
            }
        }
    }
}
