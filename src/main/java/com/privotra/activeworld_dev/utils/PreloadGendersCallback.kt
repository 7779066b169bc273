/*
 * Marks the genders load finished and runs the completion callback if the other four shared flags
 * are also set; the genders list and the error are not stored or read.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.Gender
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreloadGendersCallback(
    private val loadingGenders: Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val loadingConfig: Ref.BooleanRef,
    private val loadingRelations: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
) : (ArrayList<Gender>?, Exception?) -> Unit {
    override operator fun invoke(genders: ArrayList<Gender>?, e: Exception?) {
        // The flag is set before the check, so if this is the last load to finish, the five-way
        // test passes and the callback fires.
        loadingGenders.element = true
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
