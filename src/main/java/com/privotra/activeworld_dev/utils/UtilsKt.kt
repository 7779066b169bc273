/*
 * Extension helpers for an Android app: image request options for Picasso, soft keyboard and
 * intent launching, string cleanup and date shifting, bitmap scaling, file names from a Uri, and
 * splitting doubles into truncated decimal parts. The resource-size and Uri helpers read from
 * ZPApplication.appContext and use a fallback when it or its resources are null. The decimal
 * helpers build on each other: toRestrictedDecimal feeds getRemainder, which feeds getDecimalPart.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.RequestCreator

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Headers

/**
 * Skips both the memory cache lookup and the HTTP cache for this request, so the image is fetched
 * again.
 */
fun RequestCreator.clearCache(): RequestCreator = networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(
    MemoryPolicy.NO_CACHE
)

/**
 * Resize the image to the specified dimension size.Use 0 as desired dimension to
 * resize scaling proportionally. Use 0 as one of the dimension and specify other
 * to scale down in that dimension.
 *
 * @param height dimension pixel size of height or 0 if height is flexible
 */
fun RequestCreator.resizeWithHeight(height: Int): RequestCreator = resize(0, height)


fun RequestCreator.resizeWithHeightResId(heightResId: Int): RequestCreator {
    // Falls back to 200 px when no app context or resources are available; width 0 keeps the
    // aspect ratio.
    val h = ZPApplication.appContext?.resources?.getDimensionPixelSize(heightResId) ?: 200
    return resize(0, h)
}

/**
 * Resize the image to the specified dimension size.Use 0 as desired dimension to
 * resize scaling proportionally. Use 0 as one of the dimension and specify other
 * to scale down in that dimension.
 *
 * @param width dimension pixel size of width
 */
fun RequestCreator.resizeWithWidth(width: Int): RequestCreator = resize(width, 0)


fun RequestCreator.resizeWithWidthResId(widthResId: Int): RequestCreator {
    // Falls back to 100 px when no app context or resources are available; height 0 keeps the
    // aspect ratio.
    val w = ZPApplication.appContext?.resources?.getDimensionPixelSize(widthResId) ?: 100
    return resize(w, 0)
}

// ---------------------------------- OkHttp Services ----------------------------------------------------------

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun Headers.isEmpty(): Boolean = size == 0

// --------------------------------------------------------------------------------------------------------------

fun Fragment.hideKeyboard() {
    // Uses the root of the fragment's view, so nothing happens before the view exists or after it
    // is gone.
    if (view != null) activity.hideKeyboard(view!!.rootView)
}

fun Activity.hideKeyboard() {
    // With a focused view, the keyboard is hidden from it and an EditText's cursor is hidden too;
    // otherwise the window token of the content root is used.
    if (currentFocus != null) {
        hideKeyboard(currentFocus!!)
        if (currentFocus is EditText) {
            (currentFocus as EditText).isCursorVisible = false
        }
    } else {
        val view = findViewById<View>(android.R.id.content)
        hideKeyboard(view.rootView)
    }
}

fun Activity.showKeyboard(view: View) {
    // The nullable cast means a missing service leaves the keyboard unchanged instead of throwing.
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.startActivitySafely(intent: Intent) {
    // The intent is silently dropped when no activity resolves it, so startActivity cannot throw
    // ActivityNotFoundException here.
    if (isIntentCallable(intent)) startActivity(intent)
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
    // Focus is cleared after hiding so the view no longer holds focus.
    view.clearFocus()
}

fun Context.isIntentCallable(intent: Intent): Boolean {
    // Flags 0 means no filtering of matches; any resolving activity makes the intent callable.
    val activityList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
    return activityList.isNotEmpty()
}


/**
 * Removes spaces, hyphens and underscores, for example "12-34 5_6" becomes "123456".
 */
fun String.formatAccountNumber() = replace(" ", "").replace("-", "").replace("_", "")

fun String.removeAllWhiteSpaces() = replace(" ", "")

fun String.removeOptionalText(): String {
    // Only strings wrapped in Optional(...) are changed. Each replace removes every occurrence,
    // not just the ends. Example: "Optional(&#34;abc&#34;)" becomes "abc".
    if(startsWith("Optional(") && endsWith(")")) {
        var cleanedStr = replace("Optional(&#34;", "")
        cleanedStr = cleanedStr.replace("Optional(\"", "")
        cleanedStr = cleanedStr.replace("Optional('", "")
        cleanedStr = cleanedStr.replace("&#34;)", "")
        cleanedStr = cleanedStr.replace("\")", "")
        cleanedStr = cleanedStr.replace("')", "")
        return cleanedStr
    } else {
        return this
    }
}

// MARK: - String Extensions
fun String.getDateByAddingSeconds(seconds: Int, datePattern: String = "dd-MM-yyyy"): Date? {
    val date = SimpleDateFormat(datePattern).parseOrNull(this) ?: return null
    return date.dateByAddingSeconds(seconds)
}

fun String.getDateStringByAddingSeconds(seconds: Int, datePattern: String = "dd-MM-yyyy"): String {
    // Returns an empty string when parsing fails. The result is formatted back with the same
    // pattern, so any time-of-day part the pattern lacks is dropped.
    val date = this.getDateByAddingSeconds(seconds, datePattern) ?: return ""
    val format = SimpleDateFormat(datePattern)
    return format.format(date)
}


fun String.getPromotionText(strikeText: String, startIndex: Int = 0): SpannableString {
    // strikeText only supplies a length; its characters are not searched for in this string.
    return SpannableString(this).apply {
        // The span runs from startIndex over strikeText.length characters, so that end must not
        // exceed this string's length or setSpan throws.
        setSpan(StrikethroughSpan(), startIndex, startIndex + strikeText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

fun Bitmap.resizeByWidth(width: Int) : Bitmap {
    // The height keeps the aspect ratio. For a 400x300 bitmap and width 200: 400/300 = 1.333,
    // 200/1.333 = 150. Filtering is off.
    val height = Math.round(width / (this.width.toFloat() / this.height))
    return Bitmap.createScaledBitmap(this, width, height, false)
}

fun Bitmap.resizeByHeight(height: Int) : Bitmap {
    // For a 400x300 bitmap and height 150: 300/400 = 0.75, 150/0.75 = 200.
    val width = Math.round(height / (this.height.toFloat() / this.width))
    return Bitmap.createScaledBitmap(this, width, height, false)
}

// MARK: - Uri Extenstions
fun Uri.getFileName(): String {
    var result: String? = null
    // For content Uris the display name column is read. A null cursor, no rows, a missing column
    // or any exception leaves result null.
    if (scheme.equals("content")) {
        var cursor: Cursor? = ZPApplication.appContext?.contentResolver?.query(this, null, null, null, null)
        try {
            if (cursor != null && cursor!!.moveToFirst()) {
                result = cursor!!.getString(cursor!!.getColumnIndex("_display_name"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
    // Falls back to the last path segment, for example "/storage/a/b.jpg" gives "b.jpg"; with no
    // path the result is "".
    if (result == null) {
        result = this.path
        result?.let {
            val cut = result!!.lastIndexOf(File.separator)
            if (cut != -1) {
                result = result!!.substring(cut + 1)
            }
        }
    }
    return result ?: ""

}

// MARK: - Double Extensions
fun Double.toRestrictedDecimal(numberOfDecimals: Int): BigDecimal {
    // FLOOR rounds toward negative infinity: 2.789 at 2 decimals gives 2.78, and -2.781 gives
    // -2.79.
    val bdNetZpMaxDearTransferAmount: BigDecimal =
        BigDecimal.valueOf(this).setScale(numberOfDecimals, RoundingMode.FLOOR)
    return bdNetZpMaxDearTransferAmount
}

fun Double.getRemainder(numberOfDecimals: Int): BigDecimal {
    val restrictedValue = this.toRestrictedDecimal(numberOfDecimals)
    // The remainder keeps the dividend's sign: 2.78 gives 0.78, and -2.79 gives -0.79.
    return restrictedValue.remainder( BigDecimal.valueOf(1) )
}

fun Double.getDecimalPart(numberOfDecimals: Int): Int {
    var decimalValue = this.getRemainder(numberOfDecimals)
    // Shifts the fraction left by numberOfDecimals places: 0.78 becomes 78.00, so the result is
    // 78. With 0 decimals the loop does not run and the result is 0.
    for (i in 1..numberOfDecimals) {
        decimalValue = decimalValue.multiply( BigDecimal.valueOf(10) )
    }
    return decimalValue.toInt()
}

fun Double.getPriceString(currency : String = ""): String {
    // Without a currency a dollar sign is prefixed; otherwise the currency is appended, for
    // example 3.5 with "€" gives "3.50€". The default locale decides the decimal separator.
    return if (currency.isEmpty()) String.format("$%.2f", this) else String.format("%.2f$currency", this)
}

// MARK: - Integer Extensions
fun Int.toOrdinal() = StringBuilder().append(this).append(if (Math.abs(this % 100) in 11..13) "th" else when (Math.abs(this % 10)) {
    // 11 to 13 are checked on the last two digits first, so 112 gives "112th" and 21 gives "21st".
    // abs lets -1 give "-1st".
    1 -> "st"
    2 -> "nd"
    3 -> "rd"
    else -> "th"
}).toString()


// MARK: - Array Extenstions
fun <T : Comparable<*>> List<T>.isIntersect(list2: List<T>) : Boolean{
    // Common elements are found by equals; duplicates in either list do not matter.
    val intersect: Set<T> = this.intersect(list2)
    return !intersect.isEmpty()
}

// MARK: - Boolean Extenstions
fun Boolean.toInt() = if(this) 1 else 0
