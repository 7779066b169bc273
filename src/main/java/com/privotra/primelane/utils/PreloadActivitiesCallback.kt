/*
 * Completes the activity preload by caching the fetched activities, then fetching centre
 * activities and labelling each one with the name of the activity whose id matches. The optional
 * callback runs only inside that second fetch's result handler, and only when all four loading
 * flags are true.
 */
package com.privotra.primelane.utils

import android.content.Context
import com.privotra.primelane.api.CentresAPI
import com.privotra.primelane.models.ZPActivity
import kotlin.jvm.internal.Ref

internal class PreloadActivitiesCallback(private val context: Context, private val callback: (() -> Unit)?, private val loadingConfig: Ref.BooleanRef, private val loadingGenders: Ref.BooleanRef, private val loadingInitialSkills: Ref.BooleanRef, private val loadingLevels: Ref.BooleanRef) :
    (ArrayList<ZPActivity>?, Exception?) -> Unit {
    override fun invoke(list: ArrayList<ZPActivity>?, e: Exception?) {
        // Replace the cached activities with the fetched ones
        if (list != null && list.isNotEmpty()) {
            UserUtils.activities.clear()
            UserUtils.activities.addAll(list)
        }

        // Runs after the cache update, so the name lookup below uses the freshly fetched
        // activities.
        CentresAPI.fetchCentreActivities(context) { centreActivities, e ->
            if (centreActivities != null && centreActivities.isNotEmpty()) {
                // Update names for centre activities so we know what each one is called
                for (centreActivity in centreActivities) {
                    // The first activity with a matching id supplies the name; an unmatched centre
                    // activity keeps its current name.
                    for (activity in UserUtils.activities) {
                        if (activity.id == centreActivity.activityId) {
                            centreActivity.name = activity.name
                            break
                        }
                    }
                }
                UserUtils.centreActivities.clear()
                UserUtils.centreActivities.addAll(centreActivities)
            } else {
                // On a failed or empty fetch, the previously cached centre activities are
                // relabelled from the current activity list instead.
                for (centreActivity in UserUtils.centreActivities) {
                    for (activity in UserUtils.activities) {
                        if (activity.id == centreActivity.activityId) {
                            centreActivity.name = activity.name
                            break
                        }
                    }
                }
            }

            // If any flag is false, the callback is not invoked here.
            if (callback != null && loadingConfig.element && loadingGenders.element && loadingInitialSkills.element && loadingLevels.element) {
                callback.invoke()
            }
        }
    }
}
