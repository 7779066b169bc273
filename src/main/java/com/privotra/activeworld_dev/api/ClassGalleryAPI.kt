/*
 * Loads and deletes the user's class and event gallery attachments over the REST API and turns
 * gallery JSON into ClassAttachment models. fetchGallery sends a GET, splits the reply into
 * class_photos and event_photos, and parses each through parseGalleries, which calls
 * parseGalleryItem once per JSON object. parseGalleryItem also takes a frame from each mov or mp4
 * file and stores it, keyed by the processed path, in the shared ClassGalleryHelper maps, so a
 * path already present is not decoded again. deleteGallery posts the chosen ids as JSON and
 * reports back with an empty list on success.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import android.graphics.Bitmap
import android.util.Patterns
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.ClassGalleryHelper
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.ByteArrayOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless; all calls go through the companion object.
 */
class ClassGalleryAPI {

    companion object {
        /**
         * Results arrive on OkHttp's callback thread; both lists are null on a failed status or an
         * unparsable body, and the exception slot is set only by a network failure.
         */
        fun fetchGallery(
            context: Context,
            userType: Int,
            callback: (classAttachmentList: ArrayList<ClassAttachment>?, eventAttachmentList: ArrayList<ClassAttachment>?, e: IOException?) -> (Unit)
        ) {
            val header = ApiUtils.makeHeaders(context)

            val userID = ApiUtils.getUserId(context)
            var webUrl = NetworkUtils.getBaseApiUrl() + "v1/my_gallery/gallery"

            val request = Request.Builder()
        .url(webUrl)
                .get()
                .headers(header)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response after the block, including on the early return from
                    // the JSON catch.
                    response.use {
                    if(response != null) {
                        if (response!!.isSuccessful) {
                            val classArrayList = ArrayList<ClassAttachment>()
                            val eventArrayList = ArrayList<ClassAttachment>()
                            // A body that is not a JSON object gives the callback three nulls, the
                            // same as a failed status.
                            val jsonObject = try {
                                JSONObject(response!!.peekBody(Long.MAX_VALUE).string())
                            } catch (e: JSONException) {
                                callback(null, null, null)
                                return
                            }
                            val classPhotos = jsonObject.optJSONArray("class_photos")
                            val eventPhotos = jsonObject.optJSONArray("event_photos")

                            // A missing array leaves its list empty rather than null, so a reply
                            // with only event_photos still gives a non-null, empty class list.
                            if (classPhotos != null)
                                classArrayList.addAll(parseGalleries(classPhotos))
                            if (eventPhotos != null)
                                eventArrayList.addAll(parseGalleries(eventPhotos))
                            callback(classArrayList, eventArrayList, null)
                        } else
                            callback(null, null, null)
                    }else
                        callback(null, null, null)
                    }

                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e)
                }

            })
        }

        /**
         * Posts the ids to the instance's delete_file endpoint; the success callback carries a new
         * empty list, not the remaining attachments.
         */
        fun deleteGallery(
            context: Context,
            classInstanceId: Int,
            attachmentIdArray: ArrayList<Int>,
            callback: (attachmentList: ArrayList<ClassAttachment>?, e: IOException?, msg: String) -> (Unit)
        ) {
            val header = ApiUtils.makeHeaders(context)

            var webUrl = NetworkUtils.getBaseApiUrl() + "v1/classes/" + classInstanceId.toString() + "/delete_file"

            val postParam = HashMap<String, Any>()
            // toArray turns the list into an array so Gson writes it as a JSON array; e.g. ids 4
            // and 9 give {"ids":[4,9]}.
            postParam["ids"] = attachmentIdArray.toArray()

            val jsonObject:String = Gson().toJson(postParam)

            val jsonObjectBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())

            val request = Request.Builder()
                .url(webUrl)
                .post(jsonObjectBody)
                .headers(header).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response!!.isSuccessful) {
                            val classArrayList = ArrayList<ClassAttachment>()
                            // The body is closed unread, since only the status decides the result
                            // here.
                            response!!.close()
                            callback(classArrayList, null, "")
                        }
                        else
                            callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))

                    } else
                        callback(null, null, "")
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, "")
                }

            })
        }

        fun parseGalleries(json: JSONArray?) : ArrayList<ClassAttachment> {
            val list = ArrayList<ClassAttachment>()

            if(json == null)
                return list

            // length holds the last index, so 0..length visits each element; an empty array gives
            // -1 and the loop does not run.
            val length = json.length() - 1
            for (i in 0..length) {
                val jsonObject = json.optJSONObject(i)

                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if(jsonObject != null) {
                    val attachment = parseGalleryItem(jsonObject)
                    list.add(attachment)
                }
            }

            return list
        }

        fun parseGalleryItem(galleryJson: JSONObject) : ClassAttachment {
            val classAttachment = ClassAttachment()

            classAttachment.id = galleryJson.optInt("id", -1, -1)
            classAttachment.filename = galleryJson.optString("filename", "", "")
            classAttachment.size = galleryJson.optString("size", "", "")
            // The extension is lowercased, so the video check below also matches e.g. MP4 or Mov.
            classAttachment.mimeType = galleryJson.optString("extension", "", "").toLowerCase()
            val attachmentPath = galleryJson.optString("path", "", "")

            Patterns.WEB_URL.matcher(attachmentPath).matches()
            classAttachment.path = Utils.processUrl(attachmentPath)

            val createdAtString = galleryJson.optString("created_at", "", "")
            // createdAt is formatted text; only its first space-separated token is parsed back
            // into a Date, and an empty formatted string leaves createdAt unset.
            var createdAt = DateUtils.formatCreatedAndUpdatedDates(createdAtString)
            if(createdAt.length > 0) {
                val stringArray = createdAt.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if(stringArray.isNotEmpty()){
                    val date = DateUtils.dateStringToDate(stringArray[0])
                    classAttachment.createdAt = date
                }
            }

            // Cache a frame of each video once, as full image and as thumbnail bytes.
            if(classAttachment.mimeType == "mov" || classAttachment.mimeType == "mp4") {
                // Only the full-image map is checked, so a path already there skips decoding even
                // if the thumbnail map lacks it.
                if(!ClassGalleryHelper.getInstance().getByteArrayMap().containsKey(classAttachment.path)) {
                    val mBitmap = Utils.retriveVideoFrameFromVideo(classAttachment.path)
                    if (mBitmap != null) {
                        try {
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            // PNG is lossless, so the quality value 100 does not change the
                            // output.
                            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                            val byteArray = byteArrayOutputStream.toByteArray()

                            val singleDict = ClassGalleryHelper.getInstance().getByteArrayMap()
                            singleDict?.put(classAttachment.path!!, byteArray)

                            byteArrayOutputStream.close()

                            // The thumbnail bytes come from the same bitmap, so this has to run
                            // before the recycle call below.
                            val thumbNailbyeArray: ByteArray? = ClassGalleryHelper.getInstance().convertImageToByte(mBitmap)
                            if (thumbNailbyeArray != null) {
                                ClassGalleryHelper.getInstance().getThumbnailByteArrayMap()
                                    .let { map -> map?.put(classAttachment.path!!, thumbNailbyeArray) }
                            }

                            // Recycling frees the bitmap's pixel memory; it comes last because
                            // both encodings need those pixels.
                            mBitmap.recycle()

                        } catch (e: Exception) {
                            // Any failure while encoding or storing is only printed, and the
                            // attachment is still returned.
                            e.printStackTrace()
                        }
                    }
                }
            }

            return classAttachment
        }

    }
}
