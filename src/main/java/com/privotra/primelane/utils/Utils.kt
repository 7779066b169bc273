/*
 * Extension helpers that scale bitmaps while keeping their aspect ratio, turn off Picasso's
 * caches, hide the soft keyboard, clean strings, find a Uri's file name and split a double into
 * truncated decimal digits. The Fragment and Activity keyboard helpers pass a view to the Context
 * one. getDecimalPart builds on getRemainder, which builds on toRestrictedDecimal.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.RequestCreator
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import okhttp3.Headers

fun Bitmap.resizeByWidth(width: Int): Bitmap {
    // Height is width divided by the aspect ratio, so a 400x200 bitmap scaled to width 100 gets
    // height 50.
    val newHeight = Math.round(width / (this.width.toFloat() / this.height.toFloat()))
    this!!.let {
        return Bitmap.createScaledBitmap(it, width, newHeight, false)
    }
}

fun Bitmap.resizeByHeight(height: Int): Bitmap {
    val newWidth = Math.round(height / (this.height.toFloat() / this.width.toFloat()))
    this!!.let {
        return Bitmap.createScaledBitmap(it, newWidth, height, false)
    }
}

fun RequestCreator.clearCache() = networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)

fun Headers.isEmpty() = size() == 0

fun Fragment.hideKeyboard() {
    view?.let { activity.hideKeyboard(it.rootView) }
}

fun Activity.hideKeyboard()
{
    if (currentFocus != null)
    {
        this.hideKeyboard(this.currentFocus!!)

        if (this.currentFocus is EditText) (currentFocus as EditText).isCursorVisible = false
    }
    else this.hideKeyboard(findViewById<View>(android.R.id.content).rootView)
}

fun Context.hideKeyboard(view: View)
{
    val manager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
    view.clearFocus()
}

fun String.formatAccountNumber(): String = replace(" ", "").replace("-", "").replace("_", "")

fun String.removeAllWhiteSpaces() = replace(" ", "")

/**
 * Text changes only when it is wrapped in Optional( and ), with &#34;, double-quote or
 * single-quote forms, so Optional("abc") becomes abc.
 */
fun String.removeOptionalText() =
    if(startsWith("Optional(") && endsWith(")")) replace("Optional(&#34;", "").replace("Optional(\"", "").replace("Optional('", "").replace("&#34;)", "").replace("\")", "").replace("')", "")
    else this

fun Uri.getFileName(): String {
    var result: String? = null
    if (scheme == "content") {
        // If appContext is null, cursor is null and the name comes from the path below.
        val cursor = ZPApplication.appContext?.getContentResolver()?.query(this, null, null, null, null)
        try {
            if (cursor != null && cursor!!.moveToFirst())
            {
                result = cursor!!.getString(cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
        finally {
            cursor?.close()
        }
    }
    // Falls back to the last path segment, so /a/b/c.pdf gives c.pdf, and to an empty string if
    // there is no path.
    if (result == null) {
        result = path
        val cut = result?.lastIndexOf(File.separator) ?: -1
        if (cut != -1) {
            result = result!!.substring(cut + 1)
        }
    }
    return result ?: ""
}

fun Double.toRestrictedDecimal(numberOfDecimals: Int): BigDecimal {

    // FLOOR rounds toward negative infinity, so 1.239 with 2 decimals gives 1.23 and -1.234 gives
    // -1.24.
    return BigDecimal(this).setScale(numberOfDecimals, RoundingMode.FLOOR)
}

fun Double.getRemainder(numberOfDecimals: Int): BigDecimal{
    val restrictedDecimal = toRestrictedDecimal(numberOfDecimals)
    val floor = BigDecimal.valueOf(1)
    // Remainder keeps the dividend's sign: 1.23 gives 0.23 and -1.24 gives -0.24.
    return restrictedDecimal.remainder(floor)
}

fun Double.getDecimalPart(numberOfDecimals: Int): Int {
    var decimalPart = getRemainder(numberOfDecimals)

    // Multiplying by 10 n times turns 0.23 into 23. With zero decimals the loop does not run and
    // the remainder is already 0.
    for (i in 1..numberOfDecimals){
        decimalPart = decimalPart.multiply(BigDecimal.valueOf(10))
    }

    return decimalPart.toInt()
}

fun Boolean.toInt() = if (this) 1 else 0
