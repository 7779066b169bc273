/*
 * Marks the initial-skills preload as done. The shared initial skill values are replaced only when
 * the fetched list is non-empty. The completion callback fires once the config, genders,
 * initial-skills and levels flags are all set. The JSON array and the exception are ignored, so a
 * failed or empty fetch keeps the previous values.
 */
package com.privotra.primelane.utils

import com.privotra.primelane.models.InitialSkillValue

import org.json.JSONArray

import kotlin.jvm.internal.Ref

class PreloadDataInitialSkillsCallback(
    private val loadingInitialSkills: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
): (ArrayList<InitialSkillValue>?, JSONArray?, Exception?) -> Unit {
    override fun invoke(initialSkills: ArrayList<InitialSkillValue>?, jsonSkills: JSONArray?, exception: Exception?) {
        // The flag is set before the check below, so this callback counts itself as finished.
        loadingInitialSkills.element = true
        if(initialSkills != null && initialSkills.isNotEmpty()) {
            UserUtils.initialSkillValues.clear()
            UserUtils.initialSkillValues.addAll(initialSkills)
        }

        // check if all data have preloaded callback and if exists, invoke it
        if(callback != null && loadingConfig.element && loadingGenders.element && loadingInitialSkills.element && loadingLevels.element) {
            callback.invoke()
        }
    }
}
