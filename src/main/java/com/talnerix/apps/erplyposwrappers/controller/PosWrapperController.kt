/*
 * Routes messages from the POS web page to the payment or printing service, then sends the results
 * back into the same WebView as JavaScript. onPosMessageReceived picks a handler by message type
 * and runs most of them in a GlobalScope coroutine, so the caller returns before the work
 * finishes. Each handler turns a thrown exception into an error-notification WrapperResponse.
 * sendNotEmptyMessages then posts the non-blank parts to the UI thread, where they run through
 * Constants.JS_POST_MESSAGE_SCRIPT. Sentry reports only set a tag, and they send a reply only when
 * handling them throws.
 */
package com.talnerix.apps.erplyposwrappers.controller

import android.util.Log
import android.webkit.WebView

import com.talnerix.apps.erplyposwrappers.constants.Constants
import com.talnerix.apps.erplyposwrappers.di.Injector
import com.talnerix.apps.erplyposwrappers.model.PosMessage
import com.talnerix.apps.erplyposwrappers.model.PosNotification
import com.talnerix.apps.erplyposwrappers.model.PosSentryReport
import com.talnerix.apps.erplyposwrappers.model.WrapperResponse
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType
import com.talnerix.apps.erplyposwrappers.model.enums.WrapperToPosMessageType
import com.talnerix.apps.erplyposwrappers.service.PaymentService
import com.talnerix.apps.erplyposwrappers.service.PrintingService
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosResponseListener
import com.talnerix.apps.erplyposwrappers.util.optString

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

@Singleton
class PosWrapperController @Inject constructor(
    private val paymentService: PaymentService,
    private val printingService: PrintingService,
    private val webView: WebView
) : PosResponseListener {
    /**
     * Each request is launched on its own, so replies to concurrent requests can reach the POS in
     * any order.
     */
    override fun onPosMessageReceived(msg: String, msgType: PosToWrapperMessageType) {
        when (msgType) {
            PosToWrapperMessageType.PAYMENT_START,
            PosToWrapperMessageType.PAYMENT_CANCEL,
            PosToWrapperMessageType.PAYMENT_RETURN,
            PosToWrapperMessageType.PAYMENT_FINISHED,
            PosToWrapperMessageType.PAYMENT_CONFIG_GET_FIELDS,
            PosToWrapperMessageType.PAYMENT_PRESS_BUTTON,
            PosToWrapperMessageType.PAYMENT_CONFIG_SET_CONFIG -> {
                GlobalScope.launch {
                    processPaymentRequest(msg, msgType)
                }
            }
            PosToWrapperMessageType.PRINTING_RECEIPT_PATCH_SCRIPT,
            PosToWrapperMessageType.PRINTING_RENDER_PATCH_SCRIPT_DONE,
            PosToWrapperMessageType.PRINTING_OPEN_CASH_DRAWER,
            PosToWrapperMessageType.PRINTING_CONFIG_GET_FIELDS,
            PosToWrapperMessageType.PRINTING_CONFIG_SET_CONFIG -> {
                GlobalScope.launch {
                    processPrintingRequest(msg, msgType)
                }
            }
            // Unlike the other branches, this one parses msg on the caller's thread, so malformed
            // JSON throws here and is not caught or reported to the POS.
            PosToWrapperMessageType.GENERAL_PRESS_BUTTON -> {
                val json = Injector.get().jsonStable().parseToJsonElement(msg)
                val jsonObject = json.jsonObject
                val payload = jsonObject.optString("payload")

                // A payload listed in both button sets goes to both services, and a payload listed
                // in neither is silently dropped.
                if (payload in Constants.knownPaymentButtons) {
                    GlobalScope.launch {
                        processPaymentRequest(msg, msgType)
                    }
                }

                if (payload in Constants.knownPrintingButtons) {
                    GlobalScope.launch {
                        processPrintingRequest(msg, msgType)
                    }
                }
            }

            PosToWrapperMessageType.DEBUG_REPORT_SENTRY -> {
                GlobalScope.launch {
                    try {
                        addSentryEventTag(msg)
                    } catch (e: Exception) {
                        sendNotEmptyMessages(processErrorResponse(e, msgType))
                    }
                }
            }

            PosToWrapperMessageType.UNKNOWN -> {
                Log.w(LOG_TAG, "Unknown request type in message: $msg")
            }

            else -> {
                // no-op
            }
        }
    }
    private fun processPrintingRequest(msg: String, rType: PosToWrapperMessageType) {
        // Any Exception from the service becomes an error response, so a failed request still
        // produces a message to the POS instead of nothing.
        val resp: WrapperResponse = try {
            printingService.processPrinting(msg, rType)
        } catch (e: Exception) {
            processErrorResponse(e, rType)
        }
        sendNotEmptyMessages(resp)
    }

    private fun processPaymentRequest(msg: String, rType: PosToWrapperMessageType) {
        val resp: WrapperResponse = try {
            paymentService.processPayment(msg, rType)
        } catch (e: Exception) {
            processErrorResponse(e, rType)
        }
        sendNotEmptyMessages(resp)
    }

    /**
     * The response is sent before the error, and both can be sent for one request. Blank fields
     * are skipped, so a WrapperResponse with both fields blank sends nothing.
     */
    private fun sendNotEmptyMessages(resp: WrapperResponse) {
        if (resp.response.isNotBlank()) {
            Log.d(LOG_TAG, "Sent to POS message: ${resp.response}")
            sendMessageToPos(resp.response)
        }

        if (resp.error.isNotBlank()) {
            Log.d(LOG_TAG, "Sent to POS error/notification: ${resp.error}")
            sendMessageToPos(resp.error)
        }
    }

    private fun sendMessageToPos(message: String) {
        // evaluateJavascript must run on the WebView's UI thread, so the call is posted there from
        // the coroutine's background thread. The message is inserted into the script text
        // unchanged by String.format.
        webView.post {
            webView.evaluateJavascript(
                String.format(
                    Constants.JS_POST_MESSAGE_SCRIPT,
                    message
                ),
                null
            )
        }
    }

    /**
     * Wraps a PosNotification of type "error" in a GENERAL_SHOW_ERROR message and places it in the
     * error field only. For example, a PAYMENT_START failure with the exception message "timeout"
     * gives the text "Failed while requesting <PAYMENT_START value>; timeout". A null exception
     * message leaves nothing after the semicolon.
     */
    private fun processErrorResponse(
        e: Exception,
        rType: PosToWrapperMessageType
    ): WrapperResponse {
        // composing wrapper response
        val json = Injector.get().jsonStable()
        val notification = PosNotification(
            message = "Failed while requesting ${rType.value}; ${e.message ?: ""}",
            type = "error"
        )
        val message = PosMessage(
            type = WrapperToPosMessageType.GENERAL_SHOW_ERROR.value,
            payload = json.encodeToJsonElement(notification)
        )
        Log.e(LOG_TAG, "Failed while ${rType.value};", e)

        return WrapperResponse(
            error = Injector.get().jsonStable().encodeToString(message)
        )
    }

    /**
     * The payload is itself a JSON string, so it is decoded a second time, with the decoder that
     * ignores unknown keys. An empty payload or an empty issueID sets no tag. Decoding errors
     * propagate to the caller's catch, which reports them to the POS.
     */
    private fun addSentryEventTag(posMessage: String) {
        val json = Injector.get().jsonIgnoreUnknownKeys()
        val dataString = json.parseToJsonElement(posMessage).jsonObject.optString("payload")
        if (dataString.isEmpty()) {
            return
        }

        val sr = json.decodeFromString<PosSentryReport>(dataString)
        if (sr.issueID.isNotEmpty()) {
            Injector.get().sentryLogger().sentrySetTag("issueID", sr.issueID)
        }
    }

    companion object {
        private const val LOG_TAG = "PosWrapperController"
    }
}
