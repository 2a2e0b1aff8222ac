/*
 * Connects the POS web app's payment and printing requests to the gomobile-bound Privizo library,
 * and sends some printing requests to the Star SDK instead. The constructor passes the message
 * manager, the Star print native and the optional Cayan provider to Privizo, then sets the
 * printing and payment provider names read from string resources. processPayment forwards every
 * request to the bridge unchanged. processPrinting picks a route from the printing integration
 * name, the message type, the payload and the configured printer model. Bridge replies are parsed
 * into a WrapperResponse holding the response and error strings.
 */
package com.talnerix.apps.erplyposwrappers.service.gowrapper

import android.content.Context

import com.talnerix.apps.erplyposwrappers.R
import com.talnerix.apps.erplyposwrappers.component.starprint.ConfigurableStarPrintNative
import com.talnerix.apps.erplyposwrappers.component.starprint.Printers
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PatchScriptConfig
import com.talnerix.apps.erplyposwrappers.constants.Constants
import com.talnerix.apps.erplyposwrappers.di.Injector
import com.talnerix.apps.erplyposwrappers.model.PosMessage
import com.talnerix.apps.erplyposwrappers.model.WrapperResponse
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType
import com.talnerix.apps.erplyposwrappers.service.PaymentService
import com.talnerix.apps.erplyposwrappers.service.PrintingService

import contractsnative.CayanMiniNativeInterface
import contractsnative.MPosMessagesManager

import javax.inject.Inject
import javax.inject.Singleton

import privizo.Privizo

import org.json.JSONObject

/**
 * Responsible for managing events that actually are passed to go library binding (gomobile).
 */
@Singleton
class GoWrapperManager @Inject constructor(
    context: Context,
    posMessagesManager: MPosMessagesManager,
    cayanMiniNativeInterface: CayanMiniNativeInterface?,
    private val starPrintNative: ConfigurableStarPrintNative,
) : PaymentService, PrintingService {

    /**
     * These two values are read once, at construction. Property initializers and init blocks run
     * in source order, so both must stay above init, which passes them to Privizo.
     */
    private val printingIntegrationName = context.getString(R.string.printing_integration_name)
    private val paymentIntegrationName = context.getString(R.string.payment_integration_name)

    /**
     * Privizo is configured through static calls, so these settings apply to the whole
     * process. Being a singleton keeps them from being overwritten by a second instance.
     */
    init {
        // bindings
        Privizo.setPosMessagesManager(posMessagesManager)
        Privizo.setStarPrintNative(starPrintNative)
        Privizo.setCayanMiniNativeProvider(cayanMiniNativeInterface)

        // configurations
        Privizo.setPrintingProvider(printingIntegrationName)
        Privizo.setPaymentProvider(paymentIntegrationName)
    }

    /*---------------------------------*
     *              Payments
     *---------------------------------*/
    override fun processPayment(request: String, msgType: PosToWrapperMessageType): WrapperResponse {
        // The raw request string goes to the bridge as-is; the message type does not affect the
        // route.
        return doGoBridgeRequest(request)
    }

    /*---------------------------------*
     *              Printing
     *---------------------------------*/
    override fun processPrinting(request: String, msgType: PosToWrapperMessageType): WrapperResponse {
        // JSONObject throws JSONException on text that is not a JSON object. optString returns an
        // empty string when "payload" is absent.
        val requestJson = JSONObject(request)
        val payload = requestJson.optString("payload")

        // Branch order matters because a type can match more than one test.
        // PRINTING_OPEN_CASH_DRAWER under the Star SDK integration matches the first branch, so it
        // never reaches the wrapper branch. PRINTING_RECEIPT_PATCH_SCRIPT goes to the Star SDK
        // when the configured model is TSP100, and to the wrapper branch otherwise.
        return when {
            isCallForPrintStarSdk(msgType, payload) -> {
                this.starPrintNative.handleThroughStarSdk(payload, msgType);
                WrapperResponse()
            }
            // This test checks only the payload, whatever the integration name or message type.
            // TSP100 printers print a rendered page natively, and other models send the test-page
            // request built by starPrintNative through the bridge.
            payload == "starPrintTestPage" -> {
                if (requiresRenderedReceipt()) {
                    this.starPrintNative.printRenderedTestPage()
                    WrapperResponse()
                } else {
                    doGoBridgeRequest(starPrintNative.getTestPageRequest())
                }
            }
            isCallForPrintStarSdkWrapper(msgType) -> {
                // re-wrap the payload together with the current Star print config before passing it on
                val jsonIgnoreUnknownKeys = Injector.get().jsonIgnoreUnknownKeys()
                // The config is read at call time, so any change made through
                // PRINTING_CONFIG_SET_CONFIG shows up in the next wrapped request.
                val starPrintConfig = starPrintNative.getPatchScriptConfig()
                // The original payload is kept as parsed JSON, and the current Star config travels
                // alongside it in additionalNativeData.
                val wrappedPosMessage = PosMessage(
                    requestID = requestJson.optString("requestID"),
                    type = msgType.value,
                    payload = jsonIgnoreUnknownKeys.parseToJsonElement(payload),
                    additionalNativeData = jsonIgnoreUnknownKeys.encodeToJsonElement(
                        serializer = PatchScriptConfig.serializer(),
                        value = starPrintConfig
                    )
                )

                // The wrapped message is encoded back to a string because the bridge accepts only
                // string input.
                val reserializedPosMessage = jsonIgnoreUnknownKeys.encodeToString(
                    serializer = PosMessage.serializer(),
                    value = wrappedPosMessage
                )

                doGoBridgeRequest(reserializedPosMessage)
            }
            else -> doGoBridgeRequest(request)
        }
    }

    private fun doGoBridgeRequest(req: String): WrapperResponse {
        // Privizo returns a JSON string. Its "response" and "error" fields become the
        // WrapperResponse, and optString turns a missing field into an empty string rather than
        // null.
        val pos2WrapperResponse = Privizo.handlePOSMessage(req)
        val respJson = JSONObject(pos2WrapperResponse)
        val jsonData = respJson.optString("response")
        val error = respJson.optString("error")

        return WrapperResponse(response = jsonData, error = error)
    }

    /**
     * Whether the request is handled directly through the Star SDK (config, cash drawer, Star UI buttons,
     * rendered receipts) instead of the go bridge.
     */
    private fun isCallForPrintStarSdk(
        msgType: PosToWrapperMessageType,
        payload: String
    ) = printingIntegrationName == Constants.PRINT_STAR_SDK &&
            (
                msgType == PosToWrapperMessageType.PRINTING_RENDER_PATCH_SCRIPT_DONE ||
                msgType == PosToWrapperMessageType.PRINTING_CONFIG_GET_FIELDS ||
                msgType == PosToWrapperMessageType.PRINTING_CONFIG_SET_CONFIG ||
                msgType == PosToWrapperMessageType.PRINTING_OPEN_CASH_DRAWER ||
                isStarSdkButton(msgType, payload) ||
                (msgType == PosToWrapperMessageType.PRINTING_RECEIPT_PATCH_SCRIPT && requiresRenderedReceipt())
            );

    /**
     * Only these three button payloads are Star UI buttons. Any other GENERAL_PRESS_BUTTON falls
     * through to the bridge.
     */
    private fun isStarSdkButton(msgType: PosToWrapperMessageType, payload: String): Boolean {
        return msgType == PosToWrapperMessageType.GENERAL_PRESS_BUTTON &&
            (payload == "starChangePrinter" ||
                payload == "starGoBack" ||
                payload == "starRefreshPrinterList");
    }

    private fun requiresRenderedReceipt(): Boolean {
        // Maps the configured model title to a printer model. Only TSP100 counts as needing a
        // receipt rendered on the native side.
        return Printers.printerModelFromTitle(starPrintNative.getPatchScriptConfig().model) == Printers.PrinterModel.TSP100
    }

    /** Whether the request is passed to the go bridge wrapped together with the current Star print config. */
    private fun isCallForPrintStarSdkWrapper(msgType: PosToWrapperMessageType): Boolean {
        // Because the Star SDK branch in processPrinting is checked first, this only receives
        // cash-drawer and receipt requests that the SDK branch did not take.
        return printingIntegrationName == Constants.PRINT_STAR_SDK &&
            (msgType == PosToWrapperMessageType.PRINTING_RECEIPT_PATCH_SCRIPT ||
                msgType == PosToWrapperMessageType.PRINTING_OPEN_CASH_DRAWER)
    }
}
