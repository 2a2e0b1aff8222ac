/*
 * Serializable response holding a list of strings, stored under the serialized name prLines.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatchScriptParserResponse(
    @SerialName("prLines") val prLinesBase64: List<String>
)
