/*
 * Handles the centre-activities result of a preload. It copies each centre activity's name from
 * the entry in UserUtils.activities with the same id. It then runs the optional completion
 * callback once all five shared loading flags are true.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.models.ZPActivity
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreloadCentreActivitiesCallback(
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingRelations: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
) : (ArrayList<CentreActivity>?, Exception?) -> Unit {
    override operator fun invoke(list: ArrayList<CentreActivity>?, e: Exception?) {
        // A non-empty list replaces UserUtils.centreActivities; a null or empty one, as on error,
        // keeps the stored list and only refreshes its names.
        if (list != null && list.size > 0) {
            for (centreActivity in list) {
                val activity = UserUtils.activities.firstOrNull { ad: ZPActivity ->
                    ad.id == centreActivity.activityId
                }
                // When no activity id matches, the name stays as it was.
                activity?.let { centreActivity.name = activity.name }
            }
            UserUtils.centreActivities.clear()
            UserUtils.centreActivities.addAll(list)
        } else {
            for (centreActivity in UserUtils.centreActivities) {
                val activity = UserUtils.activities.firstOrNull { ad: ZPActivity ->
                    ad.id == centreActivity.activityId
                }
                activity?.let { centreActivity.name = activity.name }
            }
        }
        // This callback sets no flag of its own, so it can run the completion callback again if it
        // arrives after every other load has finished.
        if (callback != null) {
            if (loadingConfig.element &&
                loadingGenders.element &&
                loadingRelations.element &&
                loadingInitialSkills.element &&
                loadingLevels.element
            ) {
                callback.invoke()
            }
        }
    }
}
