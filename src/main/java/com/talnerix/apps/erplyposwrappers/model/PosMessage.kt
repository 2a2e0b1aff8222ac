package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class PosMessage(
    val requestID: String? = "",
    val type: String,
    @Contextual val payload: Any? = null,
    @Contextual val additionalNativeData: Any? = null
)
