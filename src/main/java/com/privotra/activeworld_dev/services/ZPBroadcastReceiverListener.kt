/*
 * Callback that receives each intent delivered to a ZPBroadCastReceiver.
 */
package com.privotra.activeworld_dev.services

import android.content.Intent

interface ZPBroadcastReceiverListener {

    fun onReceiveBroadcast(intent: Intent?)
}
