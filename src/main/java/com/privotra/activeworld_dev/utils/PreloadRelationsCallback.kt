/*
 * Marks the relations load finished and runs the completion callback once config, genders, initial
 * skills and levels are also flagged; the relations list itself is not stored.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.RelativeRelation
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreloadRelationsCallback(
    private val loadingRelations: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
) : (ArrayList<RelativeRelation>?, Exception?) -> Unit {
    override operator fun invoke(relations: ArrayList<RelativeRelation>?, e: Exception?) {
        loadingRelations.element = true
        // The same five-flag test appears in the other preload callbacks that take a completion
        // callback, so whichever of them sets the last flag runs it.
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
