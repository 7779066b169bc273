/*
 * Handles the configuration result of a preload. It marks the config load done and stores the
 * first "app-powered-by" and "country-maps-api" values in shared preferences. It also sets
 * UserUtils.countryMapCode and runs the completion callback once all five shared loading flags are
 * true.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.activeworld_dev.models.Configuration
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreloadConfigurationCallback(
    private val loadingConfig: Ref.BooleanRef,
    private val context: Context,
    private val callback: (() -> Unit)?,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingRelations: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
) : (ArrayList<Configuration>, Exception?) -> Unit {
    override operator fun invoke(configurations: ArrayList<Configuration>, e: Exception?) {
        // The flag is set before the error check, so a failed load still counts as finished. On
        // error, this callback still runs the completion callback when the other loads are done.
        loadingConfig.element = true
        if (e != null) {
            if (callback != null && loadingGenders.element && loadingRelations.element &&
                loadingInitialSkills.element && loadingLevels.element) callback.invoke()
            return
        }
        val appConfigSharedPreferences = Utils.getSharedPreferences(context)
        val configEditor = appConfigSharedPreferences.edit()
        // Collecting the matches and then taking firstOrNull { true } keeps only the first entry
        // with this code; later duplicates are ignored.
        val poweredByConfigList = ArrayList<Configuration>()
        for (config in configurations) {
            if (config.code == "app-powered-by") poweredByConfigList.add(config)
        }
        val poweredBy: Configuration? =
            poweredByConfigList.firstOrNull { true }
        // The powered-by key is written only when that code is present, so otherwise any earlier
        // saved value stays.
        if (poweredBy != null) {
            configEditor.putString("app-powered-by", poweredBy.value)
            configEditor.apply()
        }
        val mapsApiConfigList = ArrayList<Configuration>()
        for (config in configurations) {
            if (config.code == "country-maps-api") mapsApiConfigList.add(config)
        }
        val mapsApi = mapsApiConfigList.firstOrNull { true }
        // A missing config or a null value falls back to "AU" for UserUtils.countryMapCode; when
        // the config is missing, "AU" is also saved.
        if (mapsApi != null) {
            UserUtils.countryMapCode = mapsApi.value ?: "AU"
            configEditor.putString("country-maps-api", mapsApi.value)
        } else {
            UserUtils.countryMapCode = "AU"
            configEditor.putString("country-maps-api", "AU")
        }
        // apply() writes the map code to disk asynchronously; the powered-by value may already
        // have been applied above.
        configEditor.apply()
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
