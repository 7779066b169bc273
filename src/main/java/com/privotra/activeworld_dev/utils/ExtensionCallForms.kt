/*
 * This name becomes the Java class that holds every top-level function below, so Java code calls
 * them as ExtensionCallForms.optString(json, ...) and so on. Each function passes its arguments on
 * unchanged.
 */
@file:JvmName("ExtensionCallForms")

package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.squareup.picasso.RequestCreator
import fr.ganfra.materialspinner.MaterialSpinner
import okhttp3.Headers
import org.json.JSONObject
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

// Plain-function forms of this package's extension functions, for the call sites that pass the
// receiver as the first argument (e.g. optString(json, "name", "", "")). Each one delegates.

fun optString(json: JSONObject, key: String, valueIfNull: String, valueIfNotExist: String): String = json.optString(key, valueIfNull, valueIfNotExist)
/**
 * The get forms take nullable fallbacks and return a nullable type. The opt forms take and return
 * non-null values.
 */
fun getString(json: JSONObject, key: String, valueIfNull: String?, valueIfNotExist: String?): String? = json.getString(key, valueIfNull, valueIfNotExist)
fun optDouble(json: JSONObject, key: String, valueIfNull: Double, valueIfNotExist: Double): Double = json.optDouble(key, valueIfNull, valueIfNotExist)
fun getDouble(json: JSONObject, key: String, valueIfNull: Double?, valueIfNotExist: Double?): Double? = json.getDouble(key, valueIfNull, valueIfNotExist)
fun optInt(json: JSONObject, key: String, valueIfNull: Int, valueIfNotExist: Int): Int = json.optInt(key, valueIfNull, valueIfNotExist)
fun getInt(json: JSONObject, key: String, valueIfNull: Int?, valueIfNotExist: Int?): Int? = json.getInt(key, valueIfNull, valueIfNotExist)
fun optBoolean(json: JSONObject, key: String, valueIfNull: Boolean, valueIfNotExist: Boolean): Boolean = json.optBoolean(key, valueIfNull, valueIfNotExist)

/**
 * With a null dialog the safe call does nothing, so these three never fail on null. A non-null
 * dialog is handed on.
 */
fun showSafely(dialog: Dialog?, activity: Activity) { dialog?.showSafely(activity) }
fun dismissSafely(dialog: Dialog?) { dialog?.dismissSafely() }
fun cancelSafely(dialog: Dialog?) { dialog?.cancelSafely() }

/**
 * With an expression body, the return type is whatever the extension returns. The same holds for
 * startActivitySafely, formatAccountNumber and toInt below.
 */
fun setHidden(view: View, isHidden: Boolean) = view.setHidden(isHidden)
fun isHidden(view: View): Boolean = view.isHidden()

fun clearCache(requestCreator: RequestCreator): RequestCreator = requestCreator.clearCache()
fun isEmpty(headers: Headers): Boolean = headers.isEmpty()
/**
 * A null activity skips the call.
 */
fun hideKeyboard(activity: Activity?) { activity?.hideKeyboard() }
fun startActivitySafely(activity: Activity, intent: Intent) = activity.startActivitySafely(intent)
fun isIntentCallable(context: Context, intent: Intent): Boolean = context.isIntentCallable(intent)
fun formatAccountNumber(text: String) = text.formatAccountNumber()
fun removeOptionalText(text: String): String = text.removeOptionalText()
fun resizeByWidth(bitmap: Bitmap, width: Int): Bitmap = bitmap.resizeByWidth(width)
fun resizeByHeight(bitmap: Bitmap, height: Int): Bitmap = bitmap.resizeByHeight(height)
fun getFileName(uri: Uri): String = uri.getFileName()
fun getRemainder(value: Double, numberOfDecimals: Int): BigDecimal = value.getRemainder(numberOfDecimals)
fun getPriceString(value: Double, currency: String = ""): String = value.getPriceString(currency)
/**
 * T must be Comparable, and both lists must hold the same T.
 */
fun <T : Comparable<*>> isIntersect(list1: List<T>, list2: List<T>): Boolean = list1.isIntersect(list2)
fun toInt(value: Boolean) = value.toInt()

fun toCalendar(date: Date): Calendar = date.toCalendar()
fun dateByAddingSeconds(date: Date, value: Int): Date = date.dateByAddingSeconds(value)
/**
 * Returns the nullable Date that the extension gives.
 */
fun parseOrNull(dateFormat: DateFormat, dateString: String): Date? = dateFormat.parseOrNull(dateString)

fun setSelectionWhenHeaderShown(spinner: MaterialSpinner, position: Int) = spinner.setSelectionWhenHeaderShown(position)

// Forms with one default for both a missing key and a JSON null.
fun optInt(json: JSONObject, key: String, defaultValue: Int): Int = json.optInt(key, defaultValue, defaultValue)
/**
 * Each short form forwards its one default as both fallbacks, so optBoolean(json, key, true) calls
 * json.optBoolean(key, true, true).
 */
fun optBoolean(json: JSONObject, key: String, defaultValue: Boolean): Boolean = json.optBoolean(key, defaultValue, defaultValue)
/**
 * Passes "" for both fallbacks.
 */
fun optString(json: JSONObject, key: String): String = json.optString(key, "", "")
/**
 * Passes 0.0 for both fallbacks.
 */
fun optDouble(json: JSONObject, key: String): Double = json.optDouble(key, 0.0, 0.0)
/**
 * Passes null for both fallbacks, and getDouble below does the same.
 */
fun getInt(json: JSONObject, key: String): Int? = json.getInt(key, null, null)
fun getDouble(json: JSONObject, key: String): Double? = json.getDouble(key, null, null)
