/*
 * Handles the result of a centre-area fetch that runs alongside other loads, refreshing the shared
 * area cache on success and counting toward a joint finish.
 */
package com.privotra.primelane.utils

import com.privotra.primelane.models.CentreArea
import kotlin.jvm.internal.Ref

internal class CentreAreasCallback(private val count: Ref.IntRef, private val numOfDataTypes: Int, private val callback: (() -> Unit)?) : (ArrayList<CentreArea>, Exception?) -> Unit {
    override fun invoke(areas: ArrayList<CentreArea>, e: Exception?) {
        // Failed or empty results are counted too, so the shared callback can still fire.
        count.element++
        if (e == null && areas.isNotEmpty()) {
            // Replace the cached areas with the fetched ones
            UserUtils.centreAreas.clear()
            UserUtils.centreAreas.addAll(areas)
        }
        if (count.element == numOfDataTypes) {
            callback?.invoke()
        }
    }
}
