/*
 * A kotlinx-serializable POS message whose type is required and whose payload and extra native
 * data are kept as raw JSON elements.
 */
package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class PosMessage(
    val requestID: String? = "",
    val type: String,
    val payload: JsonElement? = null,
    val additionalNativeData: JsonElement? = null
)
