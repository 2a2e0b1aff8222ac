package com.talnerix.apps.erplyposwrappers.model

/**
 * What a service answers for one POS request: each non-blank part is posted to the POS, the
 * response first.
 */
data class WrapperResponse(
    val response: String = "",
    val error: String = ""
)
