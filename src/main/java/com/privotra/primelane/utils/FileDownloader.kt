/*
 * Downloads a URL over HttpURLConnection into a file, copying the response body in one-megabyte
 * chunks with blocking I/O on the calling thread. The optional callback reports the result: it
 * gets null after a complete copy and disconnect, or the caught exception after its stack trace is
 * printed. Only FileNotFoundException, MalformedURLException and IOException are caught, and any
 * other exception reaches the caller without calling the callback.
 */
package com.privotra.primelane.utils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class FileDownloader {

    /**
     * A 1,048,576-byte buffer is allocated on each downloadFile call.
     */
    private final val MEGABYTE = 1024 * 1024

    fun downloadFile(fileUrl: String , destFile: File , callback: ((e: Exception?) -> Unit)? = null) {
        try {
            val url = URL(fileUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            try {
                urlConnection.connect()
                val inputStream = urlConnection.inputStream
                inputStream.use {
                    FileOutputStream(destFile).use { fileOutputStream ->
                        val totalSize = urlConnection.contentLength
                        val buffer = ByteArray(MEGABYTE)
                        var bufferLength = inputStream.read(buffer)
                        // read returns -1 at the end of the stream, which ends the loop. Each
                        // write uses only bufferLength bytes, so a short last read adds no stale
                        // buffer data.
                        while (bufferLength > 0) {
                            fileOutputStream.write(buffer , 0 , bufferLength)
                            bufferLength = inputStream.read(buffer)
                        }
                        fileOutputStream.close()
                    }
                }
            } finally {
                // Runs whether the copy succeeds or throws, so the connection is released before
                // the callback fires.
                urlConnection.disconnect()
            }
            if (callback != null) {
                callback(null)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            if (callback != null) {
                callback(e)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            if (callback != null) {
                callback(e)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (callback != null) {
                callback(e)
            }
        }
    }
}
