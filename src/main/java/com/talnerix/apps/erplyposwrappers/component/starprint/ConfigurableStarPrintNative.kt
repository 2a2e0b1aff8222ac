package com.talnerix.apps.erplyposwrappers.component.starprint

import com.talnerix.apps.erplyposwrappers.component.starprint.model.PatchScriptConfig
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType

import contractsnative.StarPrintNative

/**
 * The Star printer as the Go library sees it, plus what the wrapper handles itself through Star's
 * SDK: the settings form, cash drawer and rendered receipts.
 */
interface ConfigurableStarPrintNative : StarPrintNative {
    fun handleThroughStarSdk(payload: String, msgType: PosToWrapperMessageType)

    fun printRenderedTestPage()

    fun getTestPageRequest(): String

    fun getPatchScriptConfig(): PatchScriptConfig
}
