/*
 * Marks the levels preload as done and replaces the shared levels only when the fetched list is
 * non-empty. The completion callback fires once all four preload flags are true. A null list, an
 * empty list or an exception leaves the previous levels in place.
 */
package com.privotra.primelane.utils

import com.privotra.primelane.models.Level

import kotlin.jvm.internal.Ref

class PreloadDataLevelsCallback(
    private val loadingLevels: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef
): (ArrayList<Level>?, Exception?) -> Unit {
    override fun invoke(levels: ArrayList<Level>?, exception: Exception?) {
        // The flag is set first, so this callback can be the one that completes the preload.
        loadingLevels.element = true
        if(levels != null && levels.isNotEmpty()) {
            UserUtils.levels.clear()
            UserUtils.levels.addAll(levels)
        }

        // check if all data have preloaded callback and if exists, invoke it
        if(callback != null && loadingConfig.element && loadingGenders.element && loadingInitialSkills.element && loadingLevels.element) {
            callback.invoke()
        }
    }
}
