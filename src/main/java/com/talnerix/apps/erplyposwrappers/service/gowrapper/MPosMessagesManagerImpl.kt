/*
 * Delivers messages that the Go side sends on its own to the POS web page, by running a
 * post-message script in the WebView.
 */
package com.talnerix.apps.erplyposwrappers.service.gowrapper

import android.webkit.WebView

import com.talnerix.apps.erplyposwrappers.constants.Constants

import contractsnative.MPosMessagesManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MPosMessagesManagerImpl @Inject constructor(
    private val webView: WebView
) : MPosMessagesManager {

    override fun sendIndependentMessage(message: String?) {
        // A null message is dropped silently.
        message?.let {
            // post queues the script on the view's UI thread, where WebView calls have to run.
            webView.post {
                val js = String.format(Constants.JS_POST_MESSAGE_SCRIPT, message)
                webView.evaluateJavascript(js, null)
            }
        }
    }
}
