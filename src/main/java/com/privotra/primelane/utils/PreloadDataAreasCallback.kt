/*
 * Marks the areas preload as finished. The shared centre areas are replaced with the fetched list,
 * and the previous list is kept when the fetch returns none. Any exception is ignored.
 */
package com.privotra.primelane.utils

import com.privotra.primelane.models.CentreArea

import kotlin.jvm.internal.Ref

class PreloadDataAreasCallback(
    private val loadingCentreAreas: Ref.BooleanRef
): (ArrayList<CentreArea>, Exception?) -> Unit {
    override fun invoke(areas: ArrayList<CentreArea>, exception: Exception?) {
        loadingCentreAreas.element = true
        if(areas.isNotEmpty()) {
            UserUtils.centreAreas.clear()
            UserUtils.centreAreas.addAll(areas)
        }
    }
}
