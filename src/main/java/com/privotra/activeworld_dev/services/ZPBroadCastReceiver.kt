/*
 * Wraps a BroadcastReceiver that an activity registers for one service action. It forwards each
 * matching intent to a ZPBroadcastReceiverListener.
 */
package com.privotra.activeworld_dev.services

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class ZPBroadCastReceiver(listener: ZPBroadcastReceiverListener): BroadcastReceiver() {

    var listener: ZPBroadcastReceiverListener? = listener

    fun registerService(activity : Activity, serviceAction : String) {

        try {
            val filter = IntentFilter()
            filter.addAction(serviceAction)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registering as not exported means broadcasts from other apps do not reach this
                // receiver.
                activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(this, filter)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // When listener is null, received intents are dropped.
        listener?.onReceiveBroadcast(intent)
    }
}
