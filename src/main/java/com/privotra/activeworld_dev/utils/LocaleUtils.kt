package com.privotra.activeworld_dev.utils

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object LocaleUtils {

    /**
     * Lower-case ISO country code of the mobile network the device is on, e.g. "au"; null when
     * there is no telephony service or no network country.
     */
    fun getNetworkCountry(context: Context): String? {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        val country = telephonyManager.networkCountryIso
        return if (country.isNullOrEmpty()) null else country.lowercase(Locale.US)
    }
}
