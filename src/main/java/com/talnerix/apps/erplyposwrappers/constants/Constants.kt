/*
 * Holds the module-internal string constants used for the page script bridge, storage keys, layout
 * and printing identifiers, and known button ids.
 */
package com.talnerix.apps.erplyposwrappers.constants

internal object Constants {

    const val JAVA_TO_JS_BRIDGE = "PosAndroidHandler"

    /**
     * The %s slots in these scripts mark where a value is inserted.
     */
    const val JS_POST_MESSAGE_SCRIPT = "window.wrapperMessageChannel.port2.postMessage(%s)"
    const val JS_SET_WRAPPER_INFO = "window.wrapperInfo = %s;"
    /**
     * Embeds JAVA_TO_JS_BRIDGE at compile time, so the page function forwards its argument to
     * onPosMessageReceived on whatever object that constant names.
     */
    const val JS_JSON_STRINGIFY_SCRIPT =
        "function wrapperStringifyOnMessage(val){$JAVA_TO_JS_BRIDGE.onPosMessageReceived(val);}"


    const val STORAGE_WRAPPER_INFO = "wrapper_info"
    const val STORAGE_WRAPPER_INFO_KEY = "key_wrapper_info"

    const val LAYOUT_PATCH_SCRIPT = "patchScript"

    const val LAYOUT_RASTER_RECEIPT = "rasterReceipt"

    const val PRINT_STAR_SDK = "printing-star-sdk"

    const val PRINT_STAR_PASS = "printing-star"

    val knownPaymentButtons: Array<String> =
        arrayOf(
            "testConnection",
            "sentryActivateBtn",
            "refreshLaneList",
            "activateTerminal",
            "deleteTerminal",
            "paymentRecoveryBtn",
            "paymentCancelBtn",
            "keyedEntryBtn",
            "paymentBackBtn",
        )

    val knownPrintingButtons: Array<String> =
        arrayOf(
            "starChangePrinter",
            "starPrintTestPage",
            "starGoBack",
            "starRefreshPrinterList",
        )
}
