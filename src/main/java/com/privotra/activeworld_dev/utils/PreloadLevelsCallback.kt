/*
 * Marks the levels load finished and replaces UserUtils.levels when a non-empty list arrives. It
 * runs the completion callback when all five shared flags are true.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.Level
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreloadLevelsCallback(
    private val loadingLevels: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingRelations: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef
) : (ArrayList<Level>?, Exception?) -> Unit {
    override operator fun invoke(levels: ArrayList<Level>?, e: Exception?) {
        // The flag is set even for a null list, so a failed levels load does not block the
        // completion callback.
        loadingLevels.element = true
        // A null or empty list keeps the previous levels.
        if (levels != null) {
            if (levels.size > 0) {
                UserUtils.levels.clear()
                UserUtils.levels.addAll(levels)
            }
        }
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
