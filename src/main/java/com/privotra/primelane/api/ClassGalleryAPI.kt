/*
 * Fetches and deletes class gallery attachments over HTTP with OkHttp and turns the JSON response
 * into ClassAttachment objects. fetchGallery chooses a customer or relative endpoint by user type
 * and sends a GET. On a successful response it passes the body to parseGalleries, which calls
 * parseGalleryItem for each element. deleteGallery posts the attachment ids as JSON and reports
 * either an empty list or an error message. For mov and mp4 items, parseGalleryItem also grabs a
 * video frame and stores its bytes in the shared ClassGalleryHelper maps, keyed by the processed
 * path. All results arrive through the callbacks on OkHttp's background thread.
 */
package com.privotra.primelane.api

import android.content.Context
import android.graphics.Bitmap
import android.util.Patterns
import com.google.gson.Gson
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.ClassGalleryHelper
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale

class ClassGalleryAPI {

    companion object {

        /**
         * The callback gets the parsed list on a 2xx response, (null, null) on any other status,
         * and (null, e) when the call fails before any response arrives. Two nulls therefore mean
         * the server answered but not successfully.
         */
        fun fetchGallery (context: Context, userType: Int, callback: (galleryAttachmentItems: ArrayList<ClassAttachment>?, exception: IOException?) -> Unit ) {        // get headers
            val headers: Headers = ApiUtils.makeHeaders(context)

            // get user id
            val userId = ApiUtils.getUserId(context)

            var galleryUrl = ""
            // The two endpoints differ only in one path segment, so user id 42 gives
            // v1/customers/42/gallery for a customer and v1/relatives/42/gallery for a relative.
            if (userType == UserUtils.CUSTOMER_USER) {
                galleryUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/$userId/gallery"
            } else if (userType == UserUtils.RELATIVE_USER) {
                galleryUrl = NetworkUtils.getBaseApiUrl() + "v1/relatives/$userId/gallery"
            }

            // build request
            val request: Request = Request.Builder()
                .url(galleryUrl)
                .get()
                .headers(headers)
                .build()

            // build http client
            val okHttpClient = ApiUtils.buildOkHttpClient()
            // send request
            okHttpClient.newCall(request).enqueue( object : Callback {

                override fun onResponse(call: Call, response: Response?) {
                    if (response != null && response.isSuccessful) {
                        // peekBody with Long.MAX_VALUE buffers the whole body with no size limit,
                        // and use closes the response when the block ends so the connection is
                        // released.
                        val response_str = response.use { it.peekBody(Long.MAX_VALUE).string() }
                        // The body must be a top-level JSON array; a JSON object here makes the
                        // JSONArray constructor throw JSONException.
                        val jsonArr: JSONArray = JSONArray(response_str)
                        val galleryAttachmentItems = parseGalleries(jsonArr)
                        callback(galleryAttachmentItems, null)
                    } else {
                        // The use block above is not reached on this path, so the non-2xx response
                        // is closed explicitly.
                        response?.close()
                        callback(null, null)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
            })
        }

        /**
         * The callback gets an empty list and "" on success, and null with the server's message on
         * a non-2xx status. It gets null and "" when there is no response or the call fails. The
         * IOException argument is null on every path here, onFailure included.
         */
        fun deleteGallery (context: Context, classInstanceId: Int, attachmentIdArray: ArrayList<Int>, callback: (galleryAttachmentItems: ArrayList<ClassAttachment>?, exception: IOException?, error_msg: String) -> Unit ) {
            // get headers
            val headers: Headers = ApiUtils.makeHeaders(context)
            // delete url
            val deleteUrl = NetworkUtils.getBaseApiUrl() + "v1/classes/$classInstanceId" + "/delete_file"



            // body data
            val data = HashMap<String, Any>()
            // toArray yields boxed Integers, so Gson writes ids 3 and 7 as {"ids":[3,7]}.
            data["ids"] = attachmentIdArray.toArray()
            val jsonString: String = Gson().toJson(data)
            val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
            // RequestBody.create encodes the JSON string with the charset named in the media type,
            // UTF-8 here.
            val body = RequestBody.create(mediaType, jsonString)

            // build request
            val request: Request = Request.Builder()
                .url(deleteUrl)
                .post(body)
                .headers(headers)
                .build()

            // build http client
            val okHttpClient = ApiUtils.buildOkHttpClient()
            // send request
            okHttpClient.newCall(request).enqueue( object : Callback {

                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // The success body is never read; closing frees the connection, and
                            // callers get an empty list rather than a refreshed gallery.
                            response.close()
                            val galleryAttachmentItems = ArrayList<ClassAttachment>()
                            callback(galleryAttachmentItems, null, "")
                        } else {
                            val error_msg: String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, error_msg)
                        }
                    } else {
                        callback(null, null, "")
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null,"")
                }
            })
        }

        /**
         * Output order matches the array order, an empty array gives an empty list, and a
         * non-object element makes getJSONObject throw JSONException.
         */
        fun parseGalleries (json: JSONArray) : ArrayList<ClassAttachment> {
            val galleries = ArrayList<ClassAttachment>()

            val itemCount: Int = json.length()
            for (i in 0 until itemCount) {
                val gallery: JSONObject = json.getJSONObject(i)
                val galleryItem: ClassAttachment = parseGalleryItem(gallery)
                galleries.add(galleryItem)
            }

            return galleries
        }

        fun parseGalleryItem (galleryJson: JSONObject) : ClassAttachment {
            val gallery = ClassAttachment()
            // id
            gallery.id = galleryJson.optInt("id", -1, -1)
            // file name
            gallery.filename = galleryJson.optString("filename", "", "")
            // file size
            gallery.size = galleryJson.optString("size", "", "")
            // file mime type
            val mime_type: String = galleryJson.optString("extension", "", "")
            // Lowercasing lets an extension such as "MP4" match the "mp4" check for video
            // thumbnails below.
            gallery.mimeType = mime_type.lowercase(Locale.getDefault())
            // file url
            val url: String = galleryJson.optString("path", "", "")
            val isUrlValid: Boolean = Patterns.WEB_URL.matcher(url).matches()
            // The processed URL, not the raw one, is stored and used as the key of both preview
            // caches.
            gallery.path = Utils.processUrl(url)
            // created date
            val created_at = galleryJson.optString("created_at", "", "")
            if (created_at.isNotEmpty()) {
                // Only the part before the first space is parsed as a date. For an all-space
                // value, split yields empty strings that dropLastWhile removes, which is why the
                // empty-array check follows.
                val dateSplit: Array<String> = created_at.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (dateSplit.isNotEmpty()) {
                    gallery.createdAt = DateUtils.dateStringToDate(dateSplit.get(0))
                }
            }


            // video thumbnail
            if (gallery.mimeType == "mov" || gallery.mimeType == "mp4") {
                // A frame is extracted once per processed path while the helper's map keeps it;
                // later parses of the same path skip the video work.
                if (ClassGalleryHelper.getInstance().byteArrayMap.containsKey(gallery.path)) {
                    // do not need to retrieval again
                } else {
                    // This runs during parsing, so fetchGallery's callback waits until every
                    // uncached video has been processed.
                    val previewBitmap: Bitmap? = Utils.retriveVideoFrameFromVideo(gallery.path)
                    if (previewBitmap != null) {
                        try {
                            // add into preview cache
                            val stream = ByteArrayOutputStream()
                            // PNG is lossless, so Android ignores the quality value of 100 for
                            // this format.
                            previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            val byteArray: ByteArray = stream.toByteArray()
                            // The full preview is cached before the thumbnail, so a failure while
                            // making the thumbnail still leaves this entry in place.
                            ClassGalleryHelper.getInstance().byteArrayMap.put(gallery.path, byteArray)
                            stream.close()

                            // thumbnail
                            val thumbnailBitmap: ByteArray? = ClassGalleryHelper.getInstance().convertImageToByte(previewBitmap)
                            // A null result from convertImageToByte leaves the path with a preview
                            // entry but no thumbnail entry.
                            thumbnailBitmap?.let {
                                ClassGalleryHelper.getInstance().thumbnailByteArrayMap.put(gallery.path, it)
                            }

                            // free
                            previewBitmap.recycle()

                        } catch (e: Exception) {
                            // An exception is only logged; the item is still returned, and any
                            // cache writes after the failing step, along with recycle, are
                            // skipped.
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Each item is returned whether or not a thumbnail was produced, so the list size
            // always equals the JSON array length.
            return gallery
        }
    }
}
