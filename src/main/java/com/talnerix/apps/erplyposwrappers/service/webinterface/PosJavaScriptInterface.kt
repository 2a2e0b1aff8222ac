/*
 * Receives messages from the POS page through a JavaScript bridge method and passes each valid one
 * to every registered listener, together with its parsed message type.
 */
package com.talnerix.apps.erplyposwrappers.service.webinterface

import android.util.Log
import android.webkit.JavascriptInterface

import com.talnerix.apps.erplyposwrappers.di.Injector
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType
import com.talnerix.apps.erplyposwrappers.util.optString

import java.util.HashSet

import javax.inject.Singleton

import kotlinx.serialization.json.jsonObject

@Singleton
class PosJavaScriptInterface {

    companion object {
        private const val LOG_TAG = "PosJavaScriptInterface"
    }

    private var posResponseListeners: HashSet<PosResponseListener> = HashSet()

    /**
     * Messages posted from the POS web app are handled here.
     */
    @JavascriptInterface
    fun onPosMessageReceived(msg: String) {
        Log.d(LOG_TAG, "Received message: $msg")
        val jsonMessage = Injector.get().jsonIgnoreUnknownKeys().parseToJsonElement(msg)
        // A message without a "type" key is logged and dropped, so listeners never see it.
        if (!jsonMessage.jsonObject.containsKey("type")) {
            Log.w(LOG_TAG, "Received message invalid, missing request type: $msg")
            return
        }
        // The set keeps each listener once and has no defined call order.
        posResponseListeners.forEach {
            it.onPosMessageReceived(msg, PosToWrapperMessageType.valueFrom(jsonMessage.jsonObject.optString("type")))
        }
    }

    fun addResponseListener(listener: PosResponseListener){
        posResponseListeners.add(listener)
    }

    fun removeResponseListener(listener: PosResponseListener){
        posResponseListeners.remove(listener)
    }
}
