/*
 * Turns incoming Firebase push messages into system notifications for signed-in, active users.
 * onMessageReceived drops messages without a notification payload and stops when no password is
 * stored. Otherwise it fetches the user record and calls handleMessage only when that record's
 * is_active flag is true. handleMessage builds the notification, and when the data has screen set
 * to Messenger it adds a tap intent chosen by foreground state and device size. On Android O and
 * later it registers a channel before posting.
 */
package com.privotra.primelane.services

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
import com.privotra.primelane.BaseActivity
import com.privotra.primelane.IntroScreenActivity
import com.privotra.primelane.MessengerPhoneActivity
import com.privotra.primelane.MessengerTabletActivity
import com.privotra.primelane.R
import com.privotra.primelane.utils.KeychainPasswordItem
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optBoolean

class ZPFirebaseMessagingService: FirebaseMessagingService() {
    val TAG = "ZPFirebase"
    var userType = UserUtils.CUSTOMER_USER
    override fun onCreate() {
        super.onCreate()
        Log.e(TAG, "ZPFirebaseMessagingService - on Create")
    }
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Log.e(TAG, "ZPFirebaseMessagingService - on Message Receive")
        if (message != null && null != message.notification) {
            // Without a stored password the message is dropped before any network call.
            val password = KeychainPasswordItem().readPassword(this)
            if (password.isEmpty())
                return
            UserUtils.fetchUserData(applicationContext) {
                response, success, error, _ ->
                if (success && null == error && null != response) {
                    response.optJSONObject("user")?.let {
                        // With the default false, a user object that lacks is_active counts as
                        // inactive and gets no notification.
                        val active = it.optBoolean("is_active", false, false)
                        if (!active)
                            return@fetchUserData
                        handleMessage(message)
                    }
                }
            }
        }
    }

    fun handleMessage(message: RemoteMessage) {
        val title = message.notification!!.title
        val body = message.notification!!.body
        val context = this
        // SERVICE_ACTION serves as the builder's channel ID; on Android O and later it is replaced
        // by the resource channel ID below.
        val notificationBuilder = NotificationCompat.Builder(context, SERVICE_ACTION)
                .setSmallIcon(R.drawable.app_icon_notification)
                .setContentTitle(message.notification!!.title)
                .setContentText(message.notification!!.body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        val data = message.data
        if (data.isNotEmpty()) {
            val notificationData = HashMap<String, String>()
            // Copied into a HashMap, which is Serializable, so it can travel as an intent extra
            // and also be kept in UserUtils.notificationData.
            notificationData.putAll(message.data)
            if (notificationData.containsKey("screen")) {
                if (notificationData["screen"] == "Messenger") {
                    val intent: Intent
                    // In the foreground the tap opens the phone or tablet messenger directly;
                    // otherwise it opens the intro screen, and the data is also saved in
                    // UserUtils.
                    if (isAppOnForeground(context)) {
                        if (!Utils.isTablet(context)) {
                            intent = Intent(context, MessengerPhoneActivity::class.java)
                        } else {
                            intent = Intent(context, MessengerTabletActivity::class.java)
                        }
                    } else {
                        intent = Intent(context, IntroScreenActivity::class.java)
                        UserUtils.notificationData = notificationData
                    }
                    // CLEAR_TOP reuses an instance of the target activity already in the task and
                    // closes the activities above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra(BaseActivity.EXTRA_NOTIFICATION_DATA, notificationData)
                    // With request code 0 and FLAG_UPDATE_CURRENT, every new notification updates
                    // the extras of the same pending intent. FLAG_IMMUTABLE is used from Android
                    // M, where it exists, and FLAG_ONE_SHOT below that.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                    else PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    notificationBuilder.setContentIntent(pendingIntent)
                }
            }
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = resources.getString(R.string.zp_fcm_notification_channel_id)
            // The channel takes this message's title as its name and its body as its description.
            // Creating a channel again with the same ID updates that name and description.
            val channel = NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = body
            notificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(channelId)
        }
        // The icon resource ID doubles as the notification ID, so each new notification replaces
        // the one shown before.
        notificationManager.notify(R.drawable.app_icon_notification, notificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token");
    }

    private fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as background.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }
    companion object {
        val SERVICE_ACTION = "com.google.firebase.MESSAGING_EVENT"
    }
}
