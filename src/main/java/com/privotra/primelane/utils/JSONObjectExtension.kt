/*
 * Adds JSONObject lookups that tell a missing key apart from one set to JSON null, returning a
 * separate caller-chosen default for each. Each checks has(key), then isNull(key), and only then
 * uses org.json's own accessors to convert the value.
 */
package com.privotra.primelane.utils

import org.json.JSONObject

/**
 * A present value goes through the member optString, so {"n":5} yields "5".
 */
fun JSONObject.optString(key: String, valueIfNull: String, valueIfNotExist: String): String {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        else -> this.optString(key, valueIfNotExist)
    }
}

fun JSONObject.getString(key: String, valueIfNull: String?, valueIfNotExist: String?): String? {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        else -> this.optString(key, valueIfNotExist)
    }
}

fun JSONObject.optDouble(key: String, valueIfNull: Double, valueIfNotExist: Double): Double {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        else -> this.optDouble(key, valueIfNotExist)
    }
}

/**
 * A present but unconvertible value gives NaN from optDouble(key), not either default; the same
 * value passed to getInt gives 0.
 */
fun JSONObject.getDouble(key: String, valueIfNull: Double?, valueIfNotExist: Double?): Double? {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        else -> this.optDouble(key)
    }
}

fun JSONObject.optInt(key: String, valueIfNull: Int, valueIfNotExist: Int): Int {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        else -> this.optInt(key, valueIfNotExist)
    }
}

fun JSONObject.getInt(key: String, valueIfNull: Int?, valueIfNotExist: Int?): Int? {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        else -> this.optInt(key)
    }
}

fun JSONObject.optBoolean(key: String, valueIfNull: Boolean, valueIfNotExist: Boolean): Boolean {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        // Only an Integer value counts here: {"f":1} gives true and {"f":2} gives false. Decimals
        // and strings go to optBoolean, where only a Boolean or the string "true" yields true.
        this.opt(key) is Int -> this.optInt(key) == 1
        else -> this.optBoolean(key)
    }
}

/**
 * Same rules as the optBoolean overload, but either default may be null.
 */
fun JSONObject.getBoolean(key: String, valueIfNull: Boolean?, valueIfNotExist: Boolean?): Boolean? {
    return when {
        !has(key)  -> valueIfNotExist
        isNull(key) -> valueIfNull
        this.opt(key) is Int -> this.optInt(key) == 1
        else -> this.optBoolean(key)
    }
}
