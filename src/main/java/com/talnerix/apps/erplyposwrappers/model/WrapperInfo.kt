package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable

/**
 * Published to the POS page as window.wrapperInfo and kept in storage between page loads.
 */
@Serializable
data class WrapperInfo(
    var appVersion: String? = "",
    var platformVersion: String = "",
    var bundleId: String = "",
    var printReceiptWidth: Int = 0,
    var printLayouts: Set<String> = emptySet()
)
