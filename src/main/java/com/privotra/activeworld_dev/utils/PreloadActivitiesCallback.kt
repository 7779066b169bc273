/*
 * One stage in a preload chain: it stores fetched activities in UserUtils.activities, then starts
 * the centre-activities fetch, handing the callback and the five loading flags on to
 * PreloadCentreActivitiesCallback. The flags are shared Ref.BooleanRef boxes, so later stages read
 * and change the same values.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.models.ZPActivity
import kotlin.jvm.internal.Ref

internal class PreloadActivitiesCallback(private val context: Context,
                                         private val callback: (() -> Unit)?,
                                         private val loadingConfig: Ref.BooleanRef,
                                         private val loadingGenders: Ref.BooleanRef,
                                         private val loadingRelations: Ref.BooleanRef,
                                         private val loadingInitialSkills: Ref.BooleanRef,
                                         private val loadingLevels: Ref.BooleanRef): (ArrayList<ZPActivity>?, Exception?) -> Unit {
    override fun invoke(activities: ArrayList<ZPActivity>?, error: Exception?) {

        // A null or empty list leaves the stored activities unchanged, and the next fetch starts
        // either way.
        if (activities != null)
            if (activities.isNotEmpty()) {
                UserUtils.activities.clear()
                UserUtils.activities.addAll(activities)
            }

        CentresAPI.fetchCentreActivities(context,
            PreloadCentreActivitiesCallback(callback, loadingConfig, loadingGenders, loadingRelations, loadingInitialSkills, loadingLevels))
    }
}
