/*
 * Static Android helpers that a screen can call one at a time, with no shared state except the
 * MAX_AVATAR_SIZE constant. They turn images, content URIs and streams into byte arrays, build
 * absolute request URLs from server paths, and format weekdays, card numbers and bold text. Other
 * helpers style an activity as a dialog, check permissions, running services and installed apps,
 * and print or share a web page. The URI-to-bytes helpers pass their streams to readBytes and
 * convertImageToByte, and print the stack trace and return null on any failure.
 */
package com.privotra.activeworld_dev.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.provider.MediaStore
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.webkit.WebView

import androidx.core.app.ActivityCompat

import com.privotra.primelane.R

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class Utils {
    companion object {
        /**
         * Target size for the longer side of an avatar, passed on as the width or height to the
         * resize helpers.
         */
        val MAX_AVATAR_SIZE = 512

        fun closeKeyBoard(activity: Activity) {
            // Hiding needs the window token, so the keyboard is closed for whichever view in the
            // activity has focus.
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }

        fun isServiceRunning(serviceClass: Class<*>, activity: Activity): Boolean {
            val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Compares the fully qualified class name against the component class of each running
            // service the system reports, and stops at the first match.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        @Throws(ParseException::class)
        fun getDateAt12Am(date: Date): Date? {
            // Formatting and then parsing with the same formatter keeps only the fields its
            // pattern holds, so the time of day is lost if the pattern is date-only.
            val sdf = DateUtils.yyyyMmDdDateFormatter
            return sdf.parse(sdf.format(date))
        }

        fun convertImageToByte(context: Context, bitmap: Bitmap, isAvatar: Boolean): ByteArray? {
            // For avatars the longer side is set to MAX_AVATAR_SIZE. For an 800x800 square the
            // else branch gives height 512 and width 512*(800/800)=512, so resizeByHeight(bitmap,
            // 512) is chosen. Non-avatar bitmaps are compressed unchanged.
            val bitmapToCompress: Bitmap =
                if (isAvatar) {
                    var width: Int
                    var height: Int
                    if (bitmap.width > bitmap.height) {
                        width = MAX_AVATAR_SIZE
                        height = MAX_AVATAR_SIZE * (bitmap.height / bitmap.width)
                    } else {
                        height = MAX_AVATAR_SIZE
                        width = MAX_AVATAR_SIZE * (bitmap.width / bitmap.height)
                    }
                    if(width > height) resizeByWidth(bitmap, width) else resizeByHeight(bitmap, height)
                } else bitmap
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 is ignored, and the output keeps full pixel
            // data.
            bitmapToCompress.compress(Bitmap.CompressFormat.PNG, 100, baos)
            return baos.toByteArray()
        }

        fun convertImageToByte(context: Context, uri: Uri, isAvatar: Boolean): ByteArray? {
            return try {
                val resolver = context.contentResolver
                // use closes the stream even if decoding throws. The !! turns a failed decode into
                // an exception, which the catch below turns into null.
                var bitmap = resolver.openInputStream(uri).use {
                    BitmapFactory.decodeStream(it)!!
                }

                convertImageToByte(context, bitmap, isAvatar)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun convertUriToByte(context: Context, uri: Uri): ByteArray? {
            return try {
                val resolver = context.contentResolver
                val iStream = resolver.openInputStream(uri)
                // A resolver that returns no stream yields null instead of an empty array.
                if (iStream == null) null else iStream.use { readBytes(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @Throws(IOException::class)
        fun readBytes(inputStream: InputStream): ByteArray {
            val bufferSize = 1024
            val buffer = ByteArray(bufferSize)
            val bytesRead = ByteArrayOutputStream()
            var read = 0
            // Copies in 1024-byte chunks until read reports end of stream with -1, writing only
            // the count actually read so a short last chunk adds no stale bytes.
            while (true) {
                read = inputStream.read(buffer, 0, buffer.size)
                if (read == -1) {
                    break
                }
                bytesRead.write(buffer, 0, read)
            }
            return bytesRead.toByteArray()
        }

        fun getMimeType(path: String): String? {
            val ext = MimeTypeMap.getFileExtensionFromUrl(path)
            // Starts from the generic image type and keeps it whenever the extension maps to no
            // known MIME type.
            var mimeType: String? = "image/*"
            if (ext != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                if (mimeType == null) {
                    mimeType = "image/*"
                }
            }
            return mimeType
        }

        fun getPath(context: Context, uri: Uri): String {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            // When the query returns no cursor, the URI's own path is used instead, or an empty
            // string if it has none.
            val cursor: Cursor =
                context.contentResolver.query(uri, projection, null, null, null)
                    ?: return uri.path ?: ""
            try {
                val idx: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // If the cursor is empty, moveToFirst fails and getString throws. The catch then
                // closes the cursor and falls back to the URI path.
                cursor.moveToFirst()
                val result: String? = cursor.getString(idx)
                cursor.close()
                return result ?: uri.path ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                cursor.close()
                return uri.path ?: ""
            }
        }

        fun getWeekDay(context: Context, date: Date): String {
            val cal = Calendar.getInstance()
            cal.time = date
            // Calendar's day-of-week values are mapped to localized resource strings, so the
            // result follows the app's locale.
            return when (cal[Calendar.DAY_OF_WEEK]) {
                Calendar.SUNDAY -> context.getString(R.string.sunday)
                Calendar.MONDAY -> context.getString(R.string.monday)
                Calendar.TUESDAY -> context.getString(R.string.tuesday)
                Calendar.WEDNESDAY -> context.getString(R.string.wednesday)
                Calendar.THURSDAY -> context.getString(R.string.thursday)
                Calendar.FRIDAY -> context.getString(R.string.friday)
                Calendar.SATURDAY -> context.getString(R.string.saturday)
                else -> ""
            }
        }

        fun autoFormatCreditNum(input: String): String {
            val sb = StringBuilder()
            if (input.isNotEmpty()) {
                // A dash goes before every index that is a nonzero multiple of 4: "123456789"
                // becomes "1234-5678-9". The dashes are inserted without removing any character.
                for (i in 0..(input.length-1)) {
                    if(i%4 == 0 && i != 0)
                        sb.append("-")
                    sb.append(input[i])
                }
            }
            return sb.toString()
        }

        fun processUrl(originalUrl: String): String {
            var sectionUrl = encodeUrl(originalUrl)
            if (!sectionUrl.startsWith("http://") && !sectionUrl.startsWith("https://")) {
                if (sectionUrl.startsWith(NetworkUtils.baseUrlNoSchema)) {
                    sectionUrl = "http://$sectionUrl"
                } else {
                    // A leading slash is removed before joining, so "/img/a.png" becomes baseUrl +
                    // "img/a.png". A lone "/" is too short and is kept.
                    if(sectionUrl.startsWith("/") && sectionUrl.count() > 2) sectionUrl = sectionUrl.substring(1)
                    sectionUrl = NetworkUtils.baseUrl + sectionUrl
                }
            }
            return sectionUrl
        }

        fun encodeUrl(originalPath: String): String {
            // Each run of whitespace collapses to a single %20 after trimming: " my  file.png "
            // becomes "my%20file.png".
            return originalPath.trim().replace(Regex("\\s+"), "%20")
        }

        @Throws(IOException::class)
        fun retriveVideoFrameFromVideo(videoPath: String): Bitmap? {
            var bitmap: Bitmap? = null
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                // The string-and-headers overload of setDataSource is used with an empty header
                // map. Any failure is logged and leaves bitmap null, and the retriever is always
                // released in finally.
                mediaMetadataRetriever.setDataSource(videoPath, HashMap<String, String>())
                bitmap = mediaMetadataRetriever.frameAtTime
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mediaMetadataRetriever?.release()
            }
            return bitmap
        }

        fun setupDialogActivity(a: Activity) {
            // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the default dialog fills the
            // window.
            setupDialogActivity(a, -1, -1)
        }

        fun setupDialogActivity(a: Activity, dialogWidth: Int, dialogHeight: Int) {
            // Stops an outside tap from finishing the activity, so it closes only through its own
            // controls.
            a.setFinishOnTouchOutside(false)
            // The content view and the window both get the requested size. The dim flag and a
            // dimAmount of 0.5 darken whatever is behind the activity.
            a.window.decorView.findViewById<View>(android.R.id.content).layoutParams.width =
                dialogWidth
            a.window.decorView.findViewById<View>(android.R.id.content).layoutParams.height =
                dialogHeight
            a.window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams = a.window.attributes
            layoutParams.alpha = 1.0f
            layoutParams.dimAmount = 0.5f
            a.window.attributes = layoutParams
            a.window.setLayout(dialogWidth, dialogHeight)
        }

        fun isTablet(context: Context): Boolean {
            // Masks out the size bits of screenLayout, so large and xlarge screens count as
            // tablets.
            return context.resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        fun getSharedPreferences(context: Context): SharedPreferences {
            // The preferences file is named after the package, so every caller in the app shares
            // one private file.
            return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        }

        fun systemPermissionValidator(context: Context, permissions: Array<String>): Boolean {
            // Returns false at the first permission not granted. An empty array passes.
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }

        @SuppressLint("NewApi")
        fun printFromWebView(context: Context, webView: WebView) {
            val printManager: PrintManager =
                context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printAdapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter()
            // The job name is the app name plus the page URL with baseUrl removed. A WebView with
            // no URL contributes an empty path.
            val path = webView.url ?: ""
            printManager.print(
                context.resources.getString(R.string.app_name) + "_" + path.replace(
                    NetworkUtils.baseUrl,
                    ""
                ), printAdapter,
                PrintAttributes.Builder().build()
            )
        }

        fun shareFromWebView(context: Context, pdfURL: String) {
            // Sends the URL as plain text through a chooser, with a fixed subject line.
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, "Term and Conditions")
            i.putExtra(Intent.EXTRA_TEXT, pdfURL)
            context.startActivity(Intent.createChooser(i, context.getString(R.string.share_using)))
        }

        fun formatBold(
            inputText: String,
            indextStart: Int,
            indexEnd: Int
        ): SpannableStringBuilder {
            val result = SpannableStringBuilder()
            if (inputText.isNotEmpty() && indextStart < indexEnd && indextStart >= 0 && indextStart < inputText.length - 1) {
                // The end is clamped to length, so for "abcdef" with an end of 10 the span
                // covers indexes start through 5.
                val end = if (indexEnd <= inputText.length) indexEnd else inputText.length
                val str = SpannableString(inputText)
                str.setSpan(StyleSpan(Typeface.BOLD), indextStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                result.append(str)
            }
            return result
        }

        fun isGoogleMapsInstalled(context: Context): Boolean {
            return try {
                // The package lookup only tests for existence. A missing package throws
                // NameNotFoundException, which maps to false.
                val info = context.packageManager.getApplicationInfo("com.google.android.apps.maps", 0 )
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
