/*
 * Receives fetched centre areas and replaces UserUtils.centreAreas with them when the fetch
 * succeeded with results, then makes sure every centre carries its areas before the optional
 * callback runs.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.models.CentreArea
import kotlin.collections.ArrayList

internal class CentreAreasLoadedCallback(private val context: Context,
                                         private val callback: (() -> Unit)?): (ArrayList<CentreArea>, Exception?) -> Unit {
    override fun invoke(areas: ArrayList<CentreArea>, error: Exception?) {

        // A failed or empty fetch keeps the previously stored areas rather than wiping them.
        if (error == null && areas.isNotEmpty()) {
                try {
                    UserUtils.centreAreas.clear()
                    UserUtils.centreAreas.addAll(areas)
                }catch (e: Exception) { e.printStackTrace() }
        }

        if (UserUtils.centres.isEmpty())
            // With no centres yet, linking waits: CentresLoadedCallback attaches the areas once
            // centres arrive and then runs the callback.
            CentresAPI.fetchCentres(context, CentresLoadedCallback(callback))
        else {
            // attaches child areas to the corresponding centres
            for (c in UserUtils.centres.toList())
                if (c.areas.isEmpty())
                    try {
                        c.areas.addAll(UserUtils.centreAreas.filter { it.centreId == c.id })

                    }catch (e: Exception) { e.printStackTrace() }

            callback?.let { it() }
        }
    }
}
