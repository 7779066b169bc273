/*
 * Marks the centre-areas load finished and replaces UserUtils.centreAreas only when areas arrived,
 * so an empty list keeps the earlier areas and the error is never read.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.CentreArea
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreloadCentreAreasCallback(private val loadingCentreAreas: Ref.BooleanRef) :
    (ArrayList<CentreArea>, Exception?) -> Unit {
    override operator fun invoke(areas: ArrayList<CentreArea>, e: Exception?) {
        loadingCentreAreas.element = true
        if (areas.size > 0) {
            UserUtils.centreAreas.clear()
            UserUtils.centreAreas.addAll(areas)
        }
    }
}
