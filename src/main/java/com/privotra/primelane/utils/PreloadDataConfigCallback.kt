/*
 * Handles the configuration preload result. It marks config as loaded, stores the powered-by value
 * and the country map code, and fires the shared completion callback. That callback runs once the
 * config, genders, initial-skills and levels flags are all true. Each of these preload callbacks
 * sets its own flag before checking all four, so whichever finishes last triggers completion.
 */
package com.privotra.primelane.utils

import android.content.Context

import com.privotra.primelane.models.Configuration

import kotlin.jvm.internal.Ref

class PreloadDataConfigCallback(
    private val loadingConfig: Ref.BooleanRef,
    private val context: Context,
    private val callback: (() -> Unit)?,
    private val loadingGenders: Ref.BooleanRef,
    private val loadingInitialSkills: Ref.BooleanRef,
    private val loadingLevels: Ref.BooleanRef
) : (ArrayList<Configuration>, Exception?) -> Unit {
    override fun invoke(configurations: ArrayList<Configuration>, exception: Exception?) {
        loadingConfig.element = true

        // On error nothing is stored, but the flag is already set, so completion can still fire.
        if(exception != null) {
            if(callback != null && loadingConfig.element && loadingGenders.element && loadingInitialSkills.element && loadingLevels.element) {
                callback.invoke()
            }
            return
        }

        // fetch app-powered-by config
        val sharedPreferencesEditor = Utils.getSharedPreferences(context).edit()
        // Only the first entry with a matching code is used.
        configurations.filter { it.code == "app-powered-by" }.firstOrNull()?.let { appConfiguration ->
            sharedPreferencesEditor.putString("app-powered-by", appConfiguration.value)
            sharedPreferencesEditor.apply()
        }

        // fetch country-maps-api code
        configurations.filter { it.code == "country-maps-api" }.firstOrNull()?.let { configuration ->
            UserUtils.countryMapCode = configuration.value ?: "AU"
            // A matching entry with a null value sets countryMapCode to "AU", yet the raw value is
            // passed to preferences.
            sharedPreferencesEditor.putString("country-maps-api", configuration.value)
        } ?: run {
            // With no entry, both UserUtils and preferences fall back to "AU".
            UserUtils.countryMapCode = "AU"
            sharedPreferencesEditor.putString("country-maps-api", "AU")
        }
        // The same editor is reused, so this apply commits the country entry written after the
        // earlier apply.
        sharedPreferencesEditor.apply()

        // check if all data have preloaded callback and if exists, invoke it
        if(callback != null && loadingConfig.element && loadingGenders.element && loadingInitialSkills.element && loadingLevels.element) {
            callback.invoke()
        }
    }
}
