/*
 * Copies the body of an HTTP response into destFile on the calling thread. It then calls the
 * optional callback with null after a full copy, or with the IOException it caught. Nested finally
 * blocks close the file, the stream and the connection, in reverse order, before any callback
 * runs.
 */
package com.privotra.activeworld_dev.utils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class FileDownloader {
    private val MEGABYTE: Int = 1024*1024

    fun downloadFile(fileUrl: String, destFile: File, callback: ((Exception?)->Unit)? = null) {
        try {
            val url = URL(fileUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.connect()
                val `is` = connection.inputStream
                try {
                    val fos = FileOutputStream(destFile)
                    try {
                        val baFilesize = connection.contentLength
                        // Each read fills at most one megabyte (1048576 bytes) before the bytes
                        // are written out.
                        val baBuffer = ByteArray(MEGABYTE)
                        var baRead = `is`.read(baBuffer)
                        // read returns -1 at end of stream, which ends the loop.
                        while (baRead > 0) {
                            fos.write(baBuffer, 0, baRead)
                            baRead = `is`.read(baBuffer)
                        }
                    } finally {
                        fos.close()
                    }
                } finally {
                    `is`.close()
                }
            } finally {
                connection.disconnect()
            }
            callback?.invoke(null)
        } catch (fnfe: FileNotFoundException) {
            fnfe.printStackTrace()
            callback?.invoke(fnfe)
        } catch (mue: MalformedURLException) {
            mue.printStackTrace()
            callback?.invoke(mue)
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            callback?.invoke(ioe)
        }
    }
}
