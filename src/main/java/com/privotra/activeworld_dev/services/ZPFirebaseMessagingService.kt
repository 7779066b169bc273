/*
 * Turns incoming push messages into system notifications for an active user. onMessageReceived
 * drops messages that have no notification payload or no stored keychain password, then fetches
 * the user record, and calls handleMessage only when that record marks the user active.
 * handleMessage adds a tap action when the data payload names the Messenger screen. On API 26 and
 * later it creates the notification channel, then posts the notification.
 */
package com.privotra.activeworld_dev.services

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.privotra.activeworld_dev.BaseActivity
import com.privotra.activeworld_dev.IntroScreenActivity
import com.privotra.activeworld_dev.MessengerPhoneActivity
import com.privotra.activeworld_dev.MessengerTabletActivity
import com.privotra.activeworld_dev.utils.KeychainPasswordItem
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.primelane.R

class ZPFirebaseMessagingService : FirebaseMessagingService() {

    val TAG = "ZPFirebase"

    var userType = UserUtils.CUSTOMER_USER

    companion object {
        val SERVICE_ACTION = "com.google.firebase.MESSAGING_EVENT"
    }

    override fun onCreate() {
        super.onCreate()
        Log.e(TAG, "ZPFirebaseMessagingService - on Create")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.e(TAG, "ZPFirebaseMessagingService - on Message Receive")
        // Data-only messages are dropped here, which is what lets handleMessage assume a non-null
        // notification.
        if (message.notification == null) return
        if (KeychainPasswordItem().readPassword(this).isEmpty()) return
        // The fetch result arrives in a callback. The notification is posted only if the fetch
        // succeeded with no error and returned a user object whose is_active flag is true;
        // otherwise nothing is shown.
        UserUtils.fetchUserData(applicationContext) { ret, success, error, errorMessage ->
            if (success && error == null && ret != null) {
                val jsonUser = ret.optJSONObject("user") ?: return@fetchUserData
                if (!jsonUser.optBoolean("is_active", false, false)) return@fetchUserData
                handleMessage(message)
            }
        }
    }

    fun handleMessage(message: RemoteMessage) {
        val notification = message.notification!!
        val title = notification.title
        val body = notification.body
        var intent: Intent
        val channelId = getString(R.string.zp_fcm_notification_channel_id)
        val context = this
        // The builder starts with SERVICE_ACTION as its channel id. On API 26 and later,
        // setChannelId replaces it with the resource-defined channel id.
        val builder = NotificationCompat.Builder(context, SERVICE_ACTION)
                .setSmallIcon(R.drawable.app_icon_notification)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        if (!message.data.isEmpty()) {
            val notificationData = HashMap<String, String>()
            // Copying into a HashMap gives a Serializable value that putExtra can carry, and
            // UserUtils.notificationData receives this same map.
            notificationData.putAll(message.data)

            if (notificationData.containsKey("screen")) {
                val screen = notificationData["screen"]

                if (screen == "Messenger") {
                    if (context.isAppOnForeground()) {
                        if (!Utils.isTablet(context)) {
                            intent = Intent(context, MessengerPhoneActivity::class.java)
                        } else {
                            intent = Intent(context, MessengerTabletActivity::class.java)
                        }
                    } else {
                        intent = Intent(context, IntroScreenActivity::class.java)
                        // On the intro screen path the payload travels both as an intent extra and
                        // through this shared field.
                        UserUtils.notificationData = notificationData
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra(BaseActivity.EXTRA_NOTIFICATION_DATA, notificationData)
                    // Request code 0 and FLAG_UPDATE_CURRENT mean a later notification for the
                    // same activity reuses this PendingIntent and overwrites its extras with the
                    // newer payload.
                    val pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,  PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    builder.setContentIntent(pendingIntent)
                }
            }
        }

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, title, importance)
            channel.description = body
            manager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }
        // A fixed id means each new notification replaces the one already shown instead of
        // stacking.
        manager.notify(R.drawable.app_icon_notification /* ID of notification */,
                builder.build())
    }

    /**
     * The refreshed token is only logged; nothing here sends it anywhere.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: " + token)
    }

    private fun Context.isAppOnForeground(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The app counts as foreground only if a running process whose name equals the package
        // name is at IMPORTANCE_FOREGROUND. A null process list counts as background.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = getPackageName()
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }
}
