/*
 * Handles a centre fetch result as one of several parallel loads that share a counter, refreshing
 * the cached centres and signalling when all loads have reported.
 */
package com.privotra.primelane.utils

import com.privotra.primelane.models.Centre
import org.json.JSONArray
import java.io.IOException
import kotlin.jvm.internal.Ref

internal class CentresCallback(private val count: Ref.IntRef, private val numOfDataTypes: Int, private val callback: (() -> Unit)?) : (ArrayList<Centre>, JSONArray, IOException?) -> Unit {
    override fun invoke(centres: ArrayList<Centre>, jsonCentres: JSONArray, e: IOException?) {
        count.element++
        if (e == null && centres.isNotEmpty()) {
            // Replace the cached centres with the fetched ones
            UserUtils.centres.clear()
            UserUtils.centres.addAll(centres)
        }
        // Because this is an equality check, with three loads the callback fires on the third
        // result only.
        if (count.element == numOfDataTypes) {
            callback?.invoke()
        }
    }
}
