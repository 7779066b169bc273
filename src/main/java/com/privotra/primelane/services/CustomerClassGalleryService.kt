/*
 * Fetches the class gallery attachments for one user type in the background and passes them on by
 * broadcast. onHandleIntent reads the user type extra and calls ClassGalleryAPI.fetchGallery; its
 * callback hands the attachment list to sendSesssionBroadCast. That method sends an intent whose
 * action is SERVICE_ACTION, so only receivers registered for that action get the list.
 */
package com.privotra.primelane.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.privotra.primelane.api.ClassGalleryAPI
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.utils.UserUtils

class CustomerClassGalleryService: IntentService(SERVICE_ACTION) {
    val TAG = "ClassGallery"
    var userType = UserUtils.CUSTOMER_USER
    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Running Now")
        if (null != intent) {
            // If the extra is missing, the type falls back to CUSTOMER_USER, the same value the
            // field starts with.
            userType = intent.getIntExtra(EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
            Log.e(TAG, "RUN")
            Log.e(TAG, "Start fetching data")
            ClassGalleryAPI.fetchGallery(this, userType) {
                attachments, _ ->
                Log.e(TAG, "DONE fetching data")
                sendSesssionBroadCast(attachments)
            }
        } else {
            Log.e(TAG, "FAILED")
        }
    }

    fun sendSesssionBroadCast(attachments: ArrayList<ClassAttachment>?) {
        try {
            Log.e(TAG, "Send broadcast")
            val intent = Intent()
            intent.action = SERVICE_ACTION
            // A null list is still put under the key, so a receiver reading
            // EXTRA_ATTACHMENTS_SERVICE may get null.
            intent.putExtra(EXTRA_ATTACHMENTS_SERVICE, attachments)
            sendBroadcast(intent)
            Log.e(TAG, "Send broadcast DONE")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        // Name of the companion class, used as the broadcast action
        val SERVICE_ACTION = javaClass.name
        val EXTRA_ATTACHMENTS_SERVICE = "EXTRA_ATTACHMENTS"
        val EXTRA_USER_TYPE = "EXTRA_USER_TYPE"
    }
}
