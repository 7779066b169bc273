package com.privotra.primelane.api

import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.SecuredConnection
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class CentreCodeAPI {
  companion object {

    /**
     * The callback fires on an OkHttp worker thread, so UI callers must switch threads themselves.
     */
    fun fetchUrl(code: String, callback: (String, IOException?, String) -> Unit) {

      val url = "http://code.centre-lookup.example/get_code.php?code=" + code

      val request = Request.Builder()
          .url(url)
          .get()
          .build()
      SecuredConnection.okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
          response?.use { response ->
            if (response.isSuccessful) {
              // peekBody reads the whole body without consuming it, and use then closes the
              // response.
              var url = response.peekBody(Long.MAX_VALUE).string()
              // "false" means no URL for this code; otherwise ensure a trailing slash
              if (url.isNotEmpty()) {
                if (url == "false") {
                  url = ""
                } else if (url.last() != '/') {
                  url += "/"
                }
              }
              callback(url, null, "")
            } else {
              val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
              callback("", null, errorMessage)
            }
          } ?: run {
            callback("", null, "")
          }
        }

        override fun onFailure(call: Call, e: IOException) {
          callback("", e, "")
        }
      })
    }
  }
}
