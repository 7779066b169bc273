package com.privotra.primelane.utils

import com.privotra.primelane.models.Gender

import java.io.IOException

import kotlin.jvm.internal.Ref

class PreloadDataGendersCallback(
    private val loadingGenders: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
): (ArrayList<Gender>?, IOException?) -> Unit {
    override fun invoke(genders: ArrayList<Gender>?, exception: IOException?) {
        loadingGenders.element = true
        // A null or empty result, including on error, falls back to UserUtils.defaultGenders
        // instead of keeping old values.
        if(!genders.isNullOrEmpty()) {
            UserUtils.genders.clear()
            UserUtils.genders.addAll(genders)
        } else {
            UserUtils.genders.clear()
            UserUtils.genders.addAll(UserUtils.defaultGenders) // add default genders if network fetch returned null or empty
        }

        // check if all data have preloaded callback and if exists, invoke it
        if(callback != null && loadingConfig.element && loadingGenders.element && loadingInitialSkills.element && loadingLevels.element) {
            callback.invoke()
        }
    }
}
