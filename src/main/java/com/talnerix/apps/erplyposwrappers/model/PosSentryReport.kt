/*
 * Decoded debug report; issueID is empty when the JSON leaves it out.
 */
package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable

@Serializable
data class PosSentryReport(
    val issueID: String = ""
)
