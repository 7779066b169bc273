/*
 * Static helpers pack a string or a string map into a Bundle and send it as an event through a
 * FirebaseAnalytics instance created on first use.
 */
package com.privotra.activeworld_dev.utils

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsUtils {

    companion object {
        // Created lazily once the application context is available
        var firebaseAnalytics: FirebaseAnalytics? = null
            get() {
                val context = ZPApplication.appContext
                // Creation is tried again on every access until ZPApplication.appContext is
                // non-null. Until then the getter yields null and log calls do nothing.
                if (field == null && context != null) {
                    field = FirebaseAnalytics.getInstance(context)
                }
                return field
            }
            private set

        fun logEvent(content: String) {
            val params = Bundle()
            params.putString("content", content)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        }

        fun logEvent(name: String, data: Map<String, String>) {
            val params = Bundle()
            data.keys.forEach {
                params.putString(it, data[it])
            }
            firebaseAnalytics?.logEvent(name, params)
        }
    }

}
