/*
 * Reads key/value settings from text files in the app's assets, and stores and reads a centre's
 * theme in shared preferences. Every config getter calls getConfig afresh, so each call reopens
 * and reparses the asset file, and nothing is cached. saveCentreTheme writes the theme into
 * UserUtils.getCentreSharedPreferences(), and getCentreTheme reads it back. getCentreColor uses
 * that theme to choose between a saved color string and a color resource. The context parameters
 * default to ZPApplication.appContext, and a null context yields an empty map or a color of 0.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import android.graphics.Color
import com.privotra.primelane.R
import java.io.BufferedReader
import java.io.InputStreamReader

class AppConfigUtils() {

    companion object {
        /**
         * Returns an empty map when context is null. A missing asset makes assets.open throw, and
         * that exception is not caught here.
         */
        fun getConfig(configName: String, context: Context? = ZPApplication.appContext): HashMap<String, String> {
            val configMap = HashMap<String, String>()
            context?.let {
                val configFile = it.assets.open(configName)
                // use closes the reader, which also closes the asset stream it wraps.
                val configContents = BufferedReader(InputStreamReader(configFile, Charsets.UTF_8)).use { reader -> reader.readText() }
                // Lines are trimmed only after the // check, so a comment line with leading spaces
                // is not skipped. A trailing carriage return is removed later by trim.
                configContents.split("\n").forEach { line ->
                    // Skip line starting with //, this use for comment
                    if (!line.startsWith("//")) {
                        // For "key === a === b" the split gives [key, a, b] and only "a" is kept.
                        // A later line with the same key overwrites an earlier one, and lines
                        // without === are dropped.
                        val pair = line.split("===")
                        if (pair.count() >= 2) {

                            configMap[pair[0].trim()] = pair[1].trim()
                        }
                    }
                }

            }

            return configMap
        }

        fun getAppConfig(context: Context? = ZPApplication.appContext): HashMap<String, String> = getConfig("app_config.txt", context)
        fun getModuleConfig(context: Context? = ZPApplication.appContext): HashMap<String, String> = getConfig("module_config.txt", context)

        fun getAppBaseUrl(context: Context? = ZPApplication.appContext) : String = getAppConfig(context)["base_url"] ?: ""
        fun getAppCentreCode(context: Context? = ZPApplication.appContext) : String = getAppConfig(context)["centre_code"] ?: ""
        /**
         * toBoolean is true only for "true" in any letter case, so a value such as "yes" or "1"
         * reads as false.
         */
        fun isPoweredByLabelHidden(context: Context? = ZPApplication.appContext) : Boolean = (getAppConfig(context)["powered_by_label_hidden"] ?: "false").toBoolean()
        /**
         * Unlike the other flags, centre_code_enabled and need_setup_centre_logo default to true
         * when the key is absent.
         */
        fun isCentreCodeEnabled(context: Context? = ZPApplication.appContext) : Boolean = (getAppConfig(context)["centre_code_enabled"] ?: "true").toBoolean()
        fun isTopBarLogoHidden(context: Context? = ZPApplication.appContext) : Boolean = (getAppConfig(context)["topbar_logo_hidden"] ?: "false").toBoolean()
        fun isNeedSetupCentreLogo(context: Context? = ZPApplication.appContext) : Boolean = (getAppConfig(context)["need_setup_centre_logo"] ?: "true").toBoolean()
        /**
         * A module counts as available only when module_config.txt maps its name to true.
         */
        fun isModuleAvailable(moduleName: String, context: Context? = ZPApplication.appContext) : Boolean = (getModuleConfig(context)[moduleName] ?: "false").toBoolean()
        fun getCentreLogoHeight(context: Context? = ZPApplication.appContext) : Float {
            val defaultCentreLogoHeight = 30.0f
            val userConfigMap = getAppConfig(context)
            // A present but unparsable value such as "abc" makes toFloat throw, and 30f is
            // returned instead.
            return try {
                (userConfigMap["centre_logo_height"] ?: defaultCentreLogoHeight.toString()).toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                defaultCentreLogoHeight
            }
        }
        fun getGroupFitnessPreselectedActivity(context: Context? = ZPApplication.appContext) : String = getAppConfig(context)["book_group_fitness_preselected_activity"] ?: ""

        fun saveCentreTheme(baseUrl: String, logoUrl: String, colorCode: String) {
            // apply saves the three keys in one edit and returns before the write reaches disk.
            UserUtils.getCentreSharedPreferences().edit().run {
                putString("baseUrl", baseUrl)
                putString("logoUrl", logoUrl)
                putString("colorCode", colorCode)
                apply()
            }
        }
        /**
         * Reads shared preferences on every access rather than returning a stored object.
         */
        val centreTheme: CentreTheme @JvmName("centreThemeValue") get() = getCentreTheme()
        fun getCentreTheme(): CentreTheme {
            val centreTheme = CentreTheme()
            UserUtils.getCentreSharedPreferences().run {
                centreTheme.baseUrl = getString("baseUrl", "") ?: ""
                centreTheme.logoUrl = getString("logoUrl", "") ?: ""
                centreTheme.colorCode= getString("colorCode", "") ?: ""
            }
            return centreTheme
        }

        fun getCentreColor(context: Context? = ZPApplication.appContext): Int {
            val centreTheme = getCentreTheme()
            return if (centreTheme.colorCode.isEmpty()) {
                context?.getColor(R.color.default_centre_color) ?: 0
            } else {
                // A non-empty saved code goes straight to Color.parseColor, which throws
                // IllegalArgumentException for a string it cannot read.
                Color.parseColor(centreTheme.colorCode)
            }
        }

        /**
         * Unlike getCentreColor, this method and getCentreColorForButton ignore the saved theme
         * and only read a color resource.
         */
        fun getCentreColorForTopBar(context: Context? = ZPApplication.appContext): Int {
            return context?.getColor(R.color.centre_color_top_bar) ?: 0
        }

        fun getCentreColorForButton(context: Context? = ZPApplication.appContext): Int {
            return context?.getColor(R.color.centre_color_button) ?: 0
        }
    }


}
