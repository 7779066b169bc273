/*
 * Sends add, edit and delete requests for a student's documents to the backend and turns each JSON
 * reply into a Student whose documents carry category names. Each request method builds headers
 * through ApiUtils.makeHeaders and stops early if there are none, then enqueues the call on an
 * OkHttp client. The early-exit callback runs on the caller's thread, while network results arrive
 * on OkHttp's dispatcher thread, so callers must switch threads before touching UI. Every
 * successful reply goes through parseStudentAndDocumentCategories, which uses
 * StudentListAPI.parseStudent for the profile and fills category names from the "drop_down" list.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.DocumentCategory
import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.getFileName
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class StudentDocumentListAPI {

    /**
     * The functions live in the companion, so they are called on the class name with no instance
     * and keep no state between calls.
     */
    companion object {

        /**
         * Uploads a local file as a multipart form. Callback contract: on success the Student is
         * non-null and the message is empty; on a network failure the IOException and a generic
         * message are passed; otherwise the Student is null with a message taken from the
         * response.
         */
        fun addDocument(context: Context,
                        studentId: Int,
                        fileUri: Uri,
                        categoryId: Int,
                        validFrom: String,
                        validTo: String,
                        callback: (Student?, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // No headers means no request is made at all; the callback fires synchronously with
            // the generic error string.
            if (headers.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/student_documents/add"
            // The file part is always labelled with a wildcard type, whatever the real content is,
            // so the server must work out the type from the file name or bytes.
            val mediaType = "*/*".toMediaTypeOrNull()
            // The whole file is read into memory before upload; a null result, such as for an
            // unreadable Uri, aborts with the generic message.
            val byteArray = Utils.convertUriToByte(context, fileUri)

            if (byteArray == null) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            // The ids are sent as decimal text, for example studentId 42 becomes "42", and the
            // validity dates are passed through unchanged with no format check here.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("doc_file", getFileName(fileUri),
                    RequestBody.create(mediaType, byteArray))
                .addFormDataPart("student_profile_id", "$studentId")
                .addFormDataPart("document_category_id", "$categoryId")
                .addFormDataPart("valid_from", validFrom)
                .addFormDataPart("valid_to", validTo)
                .build()

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                .enqueue(object: Callback {

                    // Covers connection errors, timeouts and cancellation, where no HTTP response
                    // exists.
                    override fun onFailure(call: Call, e: IOException) {

                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, e, errorMessage)
                    }

                    override fun onResponse(call: Call, response: Response) {

                        var errorMessage = ""
                        if (response != null) {
                            if (response.isSuccessful) {
                                // peekBody reads a copy without consuming the body, so
                                // extractErrorMessageWithResponse can still read it if parsing
                                // fails below; Long.MAX_VALUE puts no cap on how much is buffered.
                                val responseStr = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(responseStr)) {
                                    val responseJson = JSONObject(responseStr)
                                    val student = parseStudentAndDocumentCategories(responseJson)
                                    // Success needs all three: a 2xx status, text that passes the
                                    // JSON check, and a "profile" object in it.
                                    if (student != null) {
                                        // Closing before the callback releases the connection even
                                        // if the callback throws or runs long.
                                        response.close()
                                        callback(student, null, "")
                                        return
                                    }
                                }
                            }
                            // Reached for a non-2xx status, a body that is not valid JSON, or JSON
                            // with no "profile" object.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            response.close()
                        }
                        callback(null, null, errorMessage)
                    }
                })
        }

        /**
         * Edits a document's metadata with a JSON body rather than a multipart upload. The student
         * id comes from the studentId parameter, not from the document.
         */
        fun updateDocument(context: Context,
                           studentId: Int,
                           document: MemberDocument,
                           callback: (Student?, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/student_documents/edit"
            // Gson writes a HashMap with no fixed key order, so the server must read fields by
            // name.
            val data = hashMapOf(
                "student_profile_id" to studentId,
                "id" to document.id,
                "document_category_id" to document.documentCategoryId,
                "attachment_id" to document.attachmentId,
                "filename" to document.fileName,
                "extension" to document.extension,
                "path" to document.url,
                "size" to document.size,
                "valid_from" to document.validFrom,
                "valid_to" to document.validTo
            )
            // Produces a body shaped like {"data":{"student_profile_id":42,"id":7,...}};
            // deleteDocument uses a different wrapper key, so the two are not interchangeable.
            val requestMap = hashMapOf("data" to data)
            val requestBodyString = Gson().toJson(requestMap)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                requestBodyString)

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                .enqueue(object: Callback {

                    override fun onFailure(call: Call, e: IOException) {

                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, e, errorMessage)
                    }

                    // Reply handling is the same as in addDocument: a Student is returned only
                    // when the reply parses with a profile.
                    override fun onResponse(call: Call, response: Response) {

                        var errorMessage = ""
                        if (response != null) {
                            if (response.isSuccessful) {
                                val responseStr = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(responseStr)) {
                                    val responseJson = JSONObject(responseStr)
                                    val student = parseStudentAndDocumentCategories(responseJson)
                                    if (student != null) {
                                        response.close()
                                        callback(student, null, "")
                                        return
                                    }
                                }
                            }
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            response.close()
                        }
                        callback(null, null, errorMessage)
                    }
                })
        }

        /**
         * Removes a document. Unlike updateDocument, the student id is read from
         * document.studentId, so a document parsed without "student_profile_id" sends -1.
         */
        fun deleteDocument(context: Context,
                           document: MemberDocument,
                           callback: (Student?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/student_documents/delete"
            val data = hashMapOf(
                "student_profile_id" to document.studentId,
                "id" to document.id,
                "document_category_id" to document.documentCategoryId,
                "attachment_id" to document.attachmentId,
                "filename" to document.fileName,
                "extension" to document.extension,
                "path" to document.url,
                "size" to document.size,
                "valid_from" to document.validFrom,
                "valid_to" to document.validTo
            )
            // The fields are wrapped under "student_document" here, giving
            // {"student_document":{...}}.
            val requestMap = hashMapOf("student_document" to data)
            val requestBodyString = Gson().toJson(requestMap)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                requestBodyString)

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                .enqueue(object: Callback {

                    override fun onFailure(call: Call, e: IOException) {

                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, e, errorMessage)
                    }

                    override fun onResponse(call: Call, response: Response) {

                        var errorMessage = ""
                        if (response != null) {
                            if (response.isSuccessful) {
                                val responseStr = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(responseStr)) {
                                    val responseJson = JSONObject(responseStr)
                                    val student = parseStudentAndDocumentCategories(responseJson)
                                    if (student != null) {
                                        response.close()
                                        callback(student, null, "")
                                        return
                                    }
                                }
                            }
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            response.close()
                        }
                        callback(null, null, errorMessage)
                    }
                })
        }

        /**
         * Returns null only when the reply has no "profile" object. If "drop_down" is missing,
         * document category names are left as parseStudent set them.
         */
        fun parseStudentAndDocumentCategories(json: JSONObject): Student? {

            val profileJson = json.optJSONObject("profile") ?: return null

            val student = StudentListAPI.parseStudent(profileJson)

            val dropDownObject = json.optJSONObject("drop_down")
            if (dropDownObject != null) {
                // A missing "document_category" array yields an empty list, so every document's
                // category name is then set to "".
                val documentCategoriesJson = dropDownObject.optJSONArray("document_category")
                val documentCategories = parseDocumentCategories(documentCategoriesJson)
                for (document in student.documents) {
                    // The first category with a matching id wins. For example, a document with
                    // category id 3 and categories [{id 3, "ID card"}] gets "ID card", and one
                    // with no match gets "".
                    val category = documentCategories.firstOrNull { it.id == document.documentCategoryId }
                    document.documentCategoryName = category?.name ?: ""
                }
            }

            return student
        }

        /**
         * Builds one MemberDocument per array element, in server order; a null array gives an
         * empty list rather than null.
         */
        fun parseStudentDocuments(documentsJson: JSONArray?): ArrayList<MemberDocument> {

            if (documentsJson == null) {
                return ArrayList()
            }

            val documents = ArrayList<MemberDocument>()

            for (idx in 0 until documentsJson.length()) {
                // Each element is handed straight to parseStudentDocument, which takes a non-null
                // object.
                val documentJson = documentsJson.optJSONObject(idx)
                val document = parseStudentDocument(documentJson)
                documents.add(document)
            }

            return documents
        }

        /**
         * Maps the server's field names onto a MemberDocument; "path" becomes url and "size" is
         * kept as text. The fallbacks passed are -1 for ids and "" for strings.
         */
        fun parseStudentDocument(json: JSONObject): MemberDocument {

            val document = MemberDocument()

            document.id = json.optInt("id", -1, -1)
            document.attachmentId = json.optInt("attachment_id", -1, -1)
            document.documentCategoryId = json.optInt("document_category_id", -1, -1)
            document.studentId = json.optInt("student_profile_id", -1, -1)
            document.fileName = json.optString("filename", "", "")
            document.extension = json.optString("extension", "", "")
            document.url = json.optString("path", "", "")
            document.size = json.optString("size", "", "")
            document.validFrom = json.optString("valid_from", "", "")
            document.validTo = json.optString("valid_to", "", "")

            return document
        }

        /**
         * Same pattern as parseStudentDocuments: a null array gives an empty list, otherwise there
         * is one category per element in order.
         */
        fun parseDocumentCategories(documentCategoriesJson: JSONArray?): ArrayList<DocumentCategory> {

            if (documentCategoriesJson == null) {
                return ArrayList()
            }

            val documentCategories = ArrayList<DocumentCategory>()

            for (idx in 0 until documentCategoriesJson.length()) {
                val documentCategoryJson = documentCategoriesJson.optJSONObject(idx)
                val documentCategory = parseDocumentCategory(documentCategoryJson)
                documentCategories.add(documentCategory)
            }

            return documentCategories
        }

        /**
         * A category parsed without "id" gets -1, so it would match any document whose category id
         * also fell back to -1.
         */
        fun parseDocumentCategory(json: JSONObject): DocumentCategory {

            val documentCategory = DocumentCategory()

            documentCategory.id = json.optInt("id", -1, -1)
            documentCategory.name = json.optString("name", "", "")

            return documentCategory
        }
    }
}
