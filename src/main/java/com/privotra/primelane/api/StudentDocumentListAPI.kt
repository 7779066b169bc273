/*
 * Sends add, edit and delete requests for a student's documents to the server and turns each JSON
 * reply into a Student whose documents carry their category names. Each request method checks the
 * headers, builds its body (a multipart form for add, JSON for edit and delete) and posts it
 * asynchronously through OkHttp. Every successful reply goes through
 * parseStudentAndDocumentCategories. The callback gets a Student on success, or null with either
 * the network exception or an error message. The parsing helpers turn JSON arrays into lists and
 * fill missing fields with -1 or an empty string.
 */
package com.privotra.primelane.api

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.DocumentCategory
import com.privotra.primelane.models.MemberDocument
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.getFileName
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class StudentDocumentListAPI {
    companion object {
        /**
         * Reads the whole file at fileUri into memory and uploads it as "doc_file" with the
         * student, category and validity dates as form fields; on success the callback receives
         * (student, null, "").
         */
        fun addDocument(context: Context, studentId: Int, fileUri: Uri, categoryId: Int, validFrom: String, validTo: String, callback: (Student?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set stops the call before any request is built, and the callback
            // runs at once on the caller's thread rather than on OkHttp's worker thread.
            if (headers.size() == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val apiURL = NetworkUtils.getBaseApiUrl() + "v1/student_documents/add"

            // The file part is labelled with the wildcard type, so no specific content type is
            // sent for the file.
            val mediaType = MediaType.parse("*/*")
            val bytes = Utils.convertUriToByte(context, fileUri)
            // If the Uri cannot be read into bytes, the method reports the generic error and sends
            // nothing.
            if (bytes == null) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("doc_file", fileUri.getFileName(), RequestBody.create(mediaType, bytes))
                .addFormDataPart("student_profile_id", studentId.toString())
                .addFormDataPart("document_category_id", categoryId.toString())
                .addFormDataPart("valid_from", validFrom)
                .addFormDataPart("valid_to", validTo)
                .build()
            val request = Request.Builder().url(apiURL).post(body).headers(headers).build()

            // enqueue returns at once, and onResponse or onFailure runs later on an OkHttp
            // background thread, so a caller touching views must switch to the main thread itself.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        if(response.isSuccessful) {
                            // peekBody copies the body without consuming it, so
                            // extractErrorMessageWithResponse below can still read the same body
                            // if parsing does not yield a student.
                            val stringBody = response.peekBody(Long.MAX_VALUE).string()
                            if(ApiUtils.isValidJSON(stringBody)) {
                                val responseBody = JSONObject(stringBody)
                                val student = parseStudentAndDocumentCategories(responseBody)
                                // A 2xx status is not enough on its own: the JSON must also
                                // contain a "profile" object, or control falls through to the
                                // error path.
                                if (student != null) {
                                    // The response is closed before the callback runs, which
                                    // releases the connection whatever the callback then does.
                                    response.close()
                                    callback(student, null, errorMessage)
                                    return
                                }
                            }
                        }

                        // Reached for a non-2xx status, a body that is not valid JSON, or JSON
                        // without "profile"; the server's message is taken from the response
                        // before it is closed.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }

                    // When response is null, errorMessage is still "", so the callback receives
                    // (null, null, "") with no message to show.
                    callback(null, null, errorMessage)
                }

                // Transport failures such as a timeout or no connection land here, and the
                // IOException is passed on with the generic localized message.
                override fun onFailure(call: Call, exception: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, exception, errorMessage)
                }
            })
        }

        /**
         * Posts the document's current fields as JSON under the key "data", for example
         * {"data":{"student_profile_id":12,"id":5,...}}; the student id comes from the studentId
         * argument, not from document.studentId.
         */
        fun updateDocument(context: Context, studentId: Int, document: MemberDocument, callback: (Student?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val apiURL = NetworkUtils.getBaseApiUrl() + "v1/student_documents/edit"
            // Gson serialises these nested maps into the request body, and the server reads the
            // field names used as keys here.
            var bodyDict = HashMap<String, Any?>()
            var dataDict = HashMap<String, Any?>()
            dataDict["student_profile_id"] = studentId
            dataDict["id"] = document.id
            dataDict["document_category_id"] = document.documentCategoryId
            dataDict["attachment_id"] = document.attachmentId
            dataDict["filename"] = document.fileName
            dataDict["extension"] = document.extension
            dataDict["path"] = document.url
            dataDict["size"] = document.size
            dataDict["valid_from"] = document.validFrom
            dataDict["valid_to"] = document.validTo
            bodyDict["data"] = dataDict
            val gson = Gson()
            val bodyJson = gson.toJson(bodyDict)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson)
            val request = Request.Builder().url(apiURL).post(body).headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        if(response.isSuccessful) {
                            val stringBody = response.peekBody(Long.MAX_VALUE).string()
                            if(ApiUtils.isValidJSON(stringBody)) {
                                val responseBody = JSONObject(stringBody)
                                val student = parseStudentAndDocumentCategories(responseBody)
                                if (student != null) {
                                    response.close()
                                    callback(student, null, errorMessage)
                                    return
                                }
                            }
                        }

                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }

                    callback(null, null, errorMessage)
                }

                override fun onFailure(call: Call, exception: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, exception, errorMessage)
                }
            })
        }

        /**
         * Unlike updateDocument, this takes the student id from document.studentId and nests the
         * fields under "student_document" instead of "data"; the reply handling is the same.
         */
        fun deleteDocument(context: Context, document: MemberDocument, callback: (Student?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val apiURL = NetworkUtils.getBaseApiUrl() + "v1/student_documents/delete"
            var bodyDict = HashMap<String, Any?>()
            var dataDict = HashMap<String, Any?>()
            dataDict["student_profile_id"] = document.studentId
            dataDict["id"] = document.id
            dataDict["document_category_id"] = document.documentCategoryId
            dataDict["attachment_id"] = document.attachmentId
            dataDict["filename"] = document.fileName
            dataDict["extension"] = document.extension
            dataDict["path"] = document.url
            dataDict["size"] = document.size
            dataDict["valid_from"] = document.validFrom
            dataDict["valid_to"] = document.validTo
            // The key here differs from the "data" key used by updateDocument, so the two bodies
            // are not interchangeable.
            bodyDict["student_document"] = dataDict
            val gson = Gson()
            val bodyJson = gson.toJson(bodyDict)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson)
            val request = Request.Builder().url(apiURL).post(body).headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        if(response.isSuccessful) {
                            val stringBody = response.peekBody(Long.MAX_VALUE).string()
                            if(ApiUtils.isValidJSON(stringBody)) {
                                val responseBody = JSONObject(stringBody)
                                val student = parseStudentAndDocumentCategories(responseBody)
                                if (student != null) {
                                    response.close()
                                    callback(student, null, errorMessage)
                                    return
                                }
                            }
                        }

                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }

                    callback(null, null, errorMessage)
                }

                override fun onFailure(call: Call, exception: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, exception, errorMessage)
                }
            })
        }

        // Models
        fun parseStudentAndDocumentCategories(json: JSONObject): Student? {
            // Without a "profile" object there is no student, and the method returns null, which
            // the request methods treat as a failure.
            json.optJSONObject("profile")?.let {
                val student = StudentListAPI.parseStudent(it)

                // If "drop_down" is absent, the documents keep whatever documentCategoryName
                // StudentListAPI.parseStudent gave them.
                json.optJSONObject("drop_down")?.let {
                    val documentCategories = parseDocumentCategories(it.optJSONArray("document_category"))
                    for(document in student.documents) {
                        // Each document's category id is matched by a linear search of the
                        // categories. For example, a document with category 3 checked against
                        // categories [1, 2] gets "".
                        document.documentCategoryName = documentCategories.find { it.id == document.documentCategoryId }?.name ?: ""
                    }
                }

                return student
            }

            return null
        }

        /**
         * A null array yields an empty list, so callers can iterate without a null check.
         */
        fun parseStudentDocuments(documentsJson: JSONArray?): ArrayList<MemberDocument> {
            if(documentsJson == null)
                return arrayListOf()

            val documents = arrayListOf<MemberDocument>()
            // For an empty array the range is 0..-1, which runs no iterations.
            for (index in 0..documentsJson.length() - 1) {
                val document = parseStudentDocument(documentsJson.optJSONObject(index))
                documents.add(document)
            }
            return documents
        }

        fun parseStudentDocument(json: JSONObject): MemberDocument {
            val studentDocument = MemberDocument()
            // Numeric fields fall back to -1 and text fields to "" through the project's optInt
            // and optString extensions, so a document object missing some keys still produces a
            // MemberDocument.
            studentDocument.id = json.optInt("id", -1, -1)
            studentDocument.attachmentId = json.optInt("attachment_id", -1, -1)
            studentDocument.documentCategoryId = json.optInt("document_category_id", -1, -1)
            studentDocument.studentId = json.optInt("student_profile_id", -1, -1)
            studentDocument.fileName = json.optString("filename", "", "")
            studentDocument.extension = json.optString("extension", "", "")
            studentDocument.url = json.optString("path", "", "")
            // The size is kept as text, exactly as the server sent it, and updateDocument and
            // deleteDocument send it back unchanged.
            studentDocument.size = json.optString("size", "", "")
            studentDocument.validFrom = json.optString("valid_from", "", "")
            studentDocument.validTo = json.optString("valid_to", "", "")
            return studentDocument
        }

        /**
         * This follows the same pattern as parseStudentDocuments: a null array gives an empty
         * list, and each entry is parsed in order.
         */
        fun parseDocumentCategories(documentCategoriesJson: JSONArray?): ArrayList<DocumentCategory> {
            if(documentCategoriesJson == null)
                return arrayListOf()

            val documentCategories = arrayListOf<DocumentCategory>()
            for (index in 0..documentCategoriesJson.length() - 1) {
                val documentCategory = parseDocumentCategory(documentCategoriesJson.optJSONObject(index))
                documentCategories.add(documentCategory)
            }
            return documentCategories
        }

        fun parseDocumentCategory(json: JSONObject): DocumentCategory {
            val documentCategory = DocumentCategory()
            // A missing id becomes -1. A document whose category id also defaulted to -1 will then
            // match this category in parseStudentAndDocumentCategories and take its name.
            documentCategory.id = json.optInt("id", -1, -1)
            documentCategory.name = json.optString("name", "", "")
            return documentCategory
        }
    }
}
