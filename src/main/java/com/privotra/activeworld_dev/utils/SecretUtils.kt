/*
 * Reads key=value lines from the secrets.properties asset into the companion's mutable string
 * fields. The fields stay empty until loadData runs, so callers must call it before reading any of
 * them. Lines without an '=' and unknown keys are skipped, and a repeated key keeps its last
 * value. Only the text between the first and second '=' is stored, so a=b=c gives b.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context

class SecretUtils {
    companion object {

        var google_place_app_id : String = ""
        var google_sign_in_id : String = ""
        var google_sign_in_web_client_id : String = ""
        var google_sign_in_web_client_id_production : String = ""
        var google_sign_in_client_secret_production : String = ""
        var google_sign_in_id_production : String = ""

        /**
         * Reads the whole asset at once and closes the reader through use; a missing asset makes
         * open throw out of this method.
         */
        fun loadData(context: Context) {
            //Load the file from assets folder
            val text = context.assets.open("secrets.properties")
                .bufferedReader()
                .use { it.readText() }
            //split into list
            text.split("\n").forEach {
                val v = it.split("=")
                if(v.size>=2) {
                    val key = v[0]
                    val value = v[1]
                    when (key) {
                        "google_place_app_id" -> google_place_app_id = value
                        "google_sign_in_id" -> google_sign_in_id = value
                        "google_sign_in_web_client_id" -> google_sign_in_web_client_id = value
                        "google_sign_in_web_client_id_production" -> google_sign_in_web_client_id_production = value
                        "google_sign_in_client_secret_production" -> google_sign_in_client_secret_production = value
                        "google_sign_in_id_production" -> google_sign_in_id_production = value
                    }
                }
            }
        }
    }
}
