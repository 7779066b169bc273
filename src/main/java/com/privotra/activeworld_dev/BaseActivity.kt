package com.privotra.activeworld_dev

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.services.ZPBroadcastReceiverListener
import com.privotra.activeworld_dev.utils.UserUtils

class BaseActivity : AppCompatActivity(), ZPBroadcastReceiverListener {
    override fun onReceiveBroadcast(intent: Intent?) {
        // A null intent carries nothing to read.
        intent?: return

        val n = intent.getSerializableExtra(EXTRA_NOTIFICATION_DATA)
        // Existing notification data is kept unless the broadcast carries a new value. The value
        // is assumed to be a HashMap<String, String>.
        if (n != null) {
            UserUtils.notificationData = n as HashMap<String, String>
        }
    }

    companion object {
        val EXTRA_DATA = "EXTRA_DATA"
        val EXTRA_NOTIFICATION_DATA = "EXTRA_NOTIFICATION_DATA"
    }
}
