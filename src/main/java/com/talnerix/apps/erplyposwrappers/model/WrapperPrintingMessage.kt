package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A receipt to print: the patch script the POS sends, or the base64 PNG it rendered from one.
 */
@Serializable
data class WrapperPrintingMessage(
    val patchScriptJson: JsonElement? = null,
    val pngData: String = ""
)
