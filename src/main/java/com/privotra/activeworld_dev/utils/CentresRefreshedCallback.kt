/*
 * On an error-free, non-empty refresh, swaps the shared centre list for the new one, then attaches
 * areas by centreId and fires the optional callback.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.Centre
import org.json.JSONArray
import java.io.IOException
import kotlin.collections.ArrayList

internal class CentresRefreshedCallback(private val callback: (() -> Unit)?): (ArrayList<Centre>, JSONArray, IOException?) -> Unit {
    override fun invoke(centres: ArrayList<Centre>, jsonCentres: JSONArray, error: IOException?) {

        if (error == null && centres.isNotEmpty())
            try {
                UserUtils.centres.clear()
                UserUtils.centres.addAll(centres)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        // attaches child areas to the corresponding centres
        for (c in UserUtils.centres.toList())
            if (c.areas.isEmpty())
                try {
                    c.areas.addAll(UserUtils.centreAreas.filter { it.centreId == c.id })

                }catch (e: Exception) { e.printStackTrace() }

        // Runs whether or not the refresh succeeded.
        callback?.let { it() }
    }

}
