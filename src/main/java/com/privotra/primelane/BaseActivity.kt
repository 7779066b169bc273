/*
 * Activity that receives broadcasts through ZPBroadcastReceiverListener and copies the
 * EXTRA_NOTIFICATION_DATA map from the intent into UserUtils.notificationData, ignoring null
 * intents and intents without that extra.
 */
package com.privotra.primelane

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.services.ZPBroadcastReceiverListener
import com.privotra.primelane.utils.UserUtils

class BaseActivity : AppCompatActivity(), ZPBroadcastReceiverListener {

    /**
     * Stores the notification data carried by a received broadcast
     */
    override fun onReceiveBroadcast(intent: Intent?) {

        if (intent == null) {
            return
        }

        val data = intent.getSerializableExtra(EXTRA_NOTIFICATION_DATA)
        if(data != null) {
            // A present extra replaces any previously stored data; an absent one leaves it
            // unchanged.
            UserUtils.notificationData = data as (HashMap<String, Any>)
        }
    }

    companion object {
        val EXTRA_DATA = "EXTRA_DATA"
        val EXTRA_NOTIFICATION_DATA = "EXTRA_NOTIFICATION_DATA"
    }
}
