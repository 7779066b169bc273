/*
 * Extension helpers on org.json types that give separate fallbacks for a missing key and for an
 * explicit JSON null, plus converters from a JSONArray to a string list. Each object helper checks
 * has() first, then isNull(), then reads through the library's own opt methods. The get* forms may
 * return null; the opt* forms may not. Inside them, calls such as this.optString(key) reach
 * JSONObject's member methods rather than these overloads, because member functions win over
 * extensions.
 */
package com.privotra.activeworld_dev.utils

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.optString(key: String, valueIfNull: String, valueIfNotExist: String): String {
    return when {
        this.has(key).not() -> valueIfNotExist
        // The text "null" counts as null too, so {"a":"null"} yields valueIfNull, not "null".
        this.isNull(key) || this.optString(key) == "null" -> valueIfNull
        else -> this.optString(key, valueIfNotExist)
    }
}

fun JSONObject.getString(key: String, valueIfNull: String?, valueIfNotExist: String?): String? {
    return when {
        this.has(key).not() -> valueIfNotExist
        this.isNull(key) || this.optString(key) == "null" -> valueIfNull
        else -> this.optString(key, valueIfNotExist)
    }
}

fun JSONObject.optDouble(key: String, valueIfNull: Double, valueIfNotExist: Double): Double {
    if (!this.has(key)) return valueIfNotExist

    if (this.isNull(key)) return valueIfNull

    var result = this.optDouble(key, valueIfNotExist)
    // A NaN read is turned into 0.0, not into valueIfNull.
    if (result.isNaN()) result = 0.0

    return result
}

fun JSONObject.getDouble(key: String, valueIfNull: Double?, valueIfNotExist: Double?): Double? {
    if (!this.has(key)) return valueIfNotExist

    if (this.isNull(key)) return valueIfNull

    // The one-argument optDouble gives NaN for a value it can't read as a number, e.g. "abc",
    // which the next line turns into 0.0.
    var result: Double? = this.optDouble(key)
    if (result?.isNaN()!!) result = 0.0

    return result
}

fun JSONObject.optInt(key: String, valueIfNull: Int, valueIfNotExist: Int): Int {
    return when {
        this.has(key).not() -> valueIfNotExist
        this.isNull(key) -> valueIfNull
        else -> this.optInt(key, valueIfNotExist)
    }
}

/**
 * A value optInt can't read as a number, e.g. "abc", yields optInt's default of 0, not
 * valueIfNotExist.
 */
fun JSONObject.getInt(key: String, valueIfNull: Int?, valueIfNotExist: Int?): Int? {
    return when {
        this.has(key).not() -> valueIfNotExist
        this.isNull(key) -> valueIfNull
        else -> this.optInt(key)
    }
}

fun JSONObject.optBoolean(key: String, valueIfNull: Boolean, valueIfNotExist: Boolean): Boolean {
    return when {
        this.has(key).not() -> valueIfNotExist
        this.isNull(key) -> valueIfNull
        // Only a value stored as Int is read this way: 1 gives true, and 0 or 2 give false. Other
        // values go to optBoolean, which accepts booleans and "true"/"false" strings.
        this.opt(key) is Int -> this.optInt(key) == 1
        else -> this.optBoolean(key)
    }
}

fun JSONObject.getBoolean(key: String, valueIfNull: Boolean?, valueIfNotExist: Boolean?): Boolean? {
    return when {
        this.has(key).not() -> valueIfNotExist
        this.isNull(key) -> valueIfNull
        this.opt(key) is Int -> this.optInt(key) == 1
        else -> this.optBoolean(key)
    }
}

/**
 * Keeps order and length: element i of the array becomes entry i of the list.
 */
fun JSONArray.toStringArrayList(): ArrayList<String> {
    val arrayList = arrayListOf<String>()
    for (i in 0 until this.length()) arrayList.add(this.optString(i))
    return arrayList
}

fun JSONArray.toStringArrayList(toBeReplacedText: String, newValue: String): ArrayList<String> {
    val arrayList = arrayListOf<String>()
    for (i in 0 until this.length()) {
        var value = this.optString(i)
        if (value == toBeReplacedText) value = newValue
        arrayList.add(value)
    }
    return arrayList
}

fun JSONArray.toStringArrayList(toBeReplacedText: String, newValue: String, valueIfNull: String): ArrayList<String> {
    val arrayList = arrayListOf<String>()
    for (i in 0 until this.length()) {
        var value = this.optString(i)
        // The replacement runs before the null check, so if newValue is "null" it is then turned
        // into valueIfNull.
        if (value == toBeReplacedText) value = newValue
        if (value == null || value == "null") value = valueIfNull
        arrayList.add(value)
    }
    return arrayList
}
