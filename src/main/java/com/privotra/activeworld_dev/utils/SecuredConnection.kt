package com.privotra.activeworld_dev.utils

import okhttp3.OkHttpClient

/**
 * Client for the calls that check the server certificate and host name against the platform defaults.
 */
object SecuredConnection {

    @get:JvmName("okHttpClientValue")
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .build()
    }

    fun getOkHttpClient(): OkHttpClient = okHttpClient
}
