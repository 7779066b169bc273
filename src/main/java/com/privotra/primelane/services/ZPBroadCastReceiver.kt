/*
 * Forwards broadcasts for one action to a listener. registerService registers this receiver with
 * an activity for the given action, and onReceive passes each intent on as long as listener is
 * non-null.
 */
package com.privotra.primelane.services

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class ZPBroadCastReceiver(listener: ZPBroadcastReceiverListener) : BroadcastReceiver() {
    var listener: ZPBroadcastReceiverListener? = listener

    fun registerService(activity: Activity, serviceAction: String) {
        try {
            val filter = IntentFilter()
            filter.addAction(serviceAction)
            activity.registerReceiver(this, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.onReceiveBroadcast(intent)
    }
}
