/*
 * Marks the initial-skills load finished and replaces UserUtils.initialSkillValues when a
 * non-empty list arrives. It runs the completion callback once all five shared loading flags are
 * true.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.InitialSkillValue
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class PreloadInitialSkillsCallback(
    private val loadingInitialSkills: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingRelations: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
) : (ArrayList<InitialSkillValue>?, JSONArray?, Exception?) -> Unit {
    override operator fun invoke(
        skills: ArrayList<InitialSkillValue>?,
        skillValuesJson: JSONArray?,
        e: Exception?
    ) {
        loadingInitialSkills.element = true
        // Null or empty input, as on error, keeps the values stored before; skillValuesJson and
        // the error are not read.
        if (skills != null && skills.size > 0) {
            UserUtils.initialSkillValues.clear()
            UserUtils.initialSkillValues.addAll(skills)
        }
        // The completion callback is optional; when it is null, only the flag and the stored list
        // are updated.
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
