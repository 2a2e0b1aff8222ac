package com.talnerix.apps.erplyposwrappers.model.enums

/**
 * The "type" of a message the POS sends to the wrapper; value is its wire name.
 */
enum class PosToWrapperMessageType(val value: String) {
    PAYMENT_START("paymentStart"),
    PAYMENT_CANCEL("paymentCancel"),
    PAYMENT_RETURN("paymentReturn"),
    PAYMENT_FINISHED("paymentFinished"),
    PAYMENT_CONFIG_GET_FIELDS("paymentConfigGetFields"),
    PAYMENT_PRESS_BUTTON("paymentPressButton"),
    PAYMENT_CONFIG_SET_CONFIG("paymentConfigSetConfig"),
    PRINTING_RECEIPT_PATCH_SCRIPT("printingReceiptPatchScript"),
    PRINTING_RENDER_PATCH_SCRIPT_DONE("printingRenderPatchScriptDone"),
    PRINTING_OPEN_CASH_DRAWER("printingOpenCashDrawer"),
    PRINTING_CONFIG_GET_FIELDS("printingConfigGetFields"),
    PRINTING_CONFIG_SET_CONFIG("printingConfigSetConfig"),
    GENERAL_PRESS_BUTTON("generalPressButton"),
    DEBUG_REPORT_SENTRY("debugReportSentry"),
    UNKNOWN("unknown");

    companion object {
        /** Any text that is no wire name gives UNKNOWN. */
        fun valueFrom(value: String): PosToWrapperMessageType =
            values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
