/*
 * Serializable name and value pair; decoding requires both string fields.
 */
package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable

@Serializable
data class OptionItem(
    val name: String,
    val value: String
)
