/*
 * Receives fetched centres and replaces UserUtils.centres on an error-free, non-empty result. It
 * then links each centre that has no areas to the stored areas sharing its id, and runs the
 * optional callback.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.activeworld_dev.models.Centre
import org.json.JSONArray
import java.io.IOException
import kotlin.collections.ArrayList

internal class CentresLoadedCallback(private val callback: (() -> Unit)?): (ArrayList<Centre>, JSONArray, IOException?) -> Unit {
    override fun invoke(centres: ArrayList<Centre>, jsonCentres: JSONArray, error: IOException?) {

        if (error == null && centres.isNotEmpty()) {
            try {
                UserUtils.centres.clear()
                UserUtils.centres.addAll(centres)
            } catch (e: Exception) { e.printStackTrace() }
        }

        // attaches child areas to the corresponding centres
        for (c in UserUtils.centres.toList())
            // Centres already holding areas are skipped, so repeated runs do not add the same
            // areas twice.
            if (c.areas.isEmpty())
                try {
                    c.areas.addAll(UserUtils.centreAreas.filter { it.centreId == c.id })

                }catch (e: Exception) { e.printStackTrace() }

        callback?.let { it() }
    }
}
