/*
 * Fetches class and event gallery attachments and reports them to the app by broadcast.
 * onHandleIntent reads the user type from the intent and passes it to
 * ClassGalleryAPI.fetchGallery. Its callback wraps both lists in a ClassAttachmentSections and
 * sends it under SERVICE_ACTION. A failed fetch is sent as a broadcast whose attachments extra is
 * null, so receivers must treat null as the error case.
 */
package com.privotra.activeworld_dev.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.privotra.activeworld_dev.api.ClassGalleryAPI
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.ClassAttachmentSections
import com.privotra.activeworld_dev.utils.UserUtils
import java.io.IOException

class CustomerClassGalleryService : IntentService(SERVICE_ACTION) {

    val TAG = "ClassGallery"
    var userType = UserUtils.CUSTOMER_USER

    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Running Now")
        intent?.let {
            // A missing extra falls back to the customer user type.
            userType = it.getIntExtra(EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)

            Log.e(TAG, "RUN")

            Log.e(TAG, "Start fetching data")

            ClassGalleryAPI.fetchGallery(this, userType) { classAttachmentList: ArrayList<ClassAttachment>?, eventAttachmentList: ArrayList<ClassAttachment>?, error: IOException? ->
                Log.e(TAG, "DONE fetching data")

                if (error != null) {
                    Log.e(TAG, "FAILED fetching data", error)
                    sendSesssionBroadCast(null)
                    return@fetchGallery
                }

                val classAttachmentSections = ClassAttachmentSections()
                // Null lists become empty ones, so a successful broadcast never carries null
                // sections.
                classAttachmentSections.classPhotos = classAttachmentList ?: ArrayList()
                classAttachmentSections.eventPhotos = eventAttachmentList ?: ArrayList()

                sendSesssionBroadCast(classAttachmentSections)
            }
        } ?:
        Log.e(TAG, "FAILED - No intent")
    }

    fun sendSesssionBroadCast(attachmentSections: ClassAttachmentSections?) {

        try {

            Log.e(TAG, "Send broadcast")

            val broadCastIntent = Intent()
            broadCastIntent.action = SERVICE_ACTION
            // Limiting the broadcast to this app's package keeps the result from reaching other
            // apps.
            broadCastIntent.setPackage(packageName)
            broadCastIntent.putExtra(EXTRA_ATTACHMENTS_SERVICE, attachmentSections)
            sendBroadcast(broadCastIntent)

            Log.e(TAG, "Send broadcast DONE")

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    companion object {

        /**
         * This is the companion class's name, so the action is distinct for each service that
         * declares it this way.
         */
        val SERVICE_ACTION = Companion.javaClass.name
        val EXTRA_ATTACHMENTS_SERVICE = "EXTRA_ATTACHMENTS"
        val EXTRA_USER_TYPE = "EXTRA_USER_TYPE"
    }
}
