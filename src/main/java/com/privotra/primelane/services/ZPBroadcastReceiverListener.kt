/*
 * Callback through which ZPBroadCastReceiver hands each received intent to its owner.
 */
package com.privotra.primelane.services

import android.content.Intent

interface ZPBroadcastReceiverListener {
    fun onReceiveBroadcast(intent: Intent?)
}
