/*
 * Serializable, mutable settings record of vendor, model, paper size, characters per line and gray
 * depth.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint.model

import kotlinx.serialization.Serializable

@Serializable
data class PatchScriptConfig(
    var vendor : String,
    var model : String,
    var paperSize: Int,
    var charsPerLine: Int,
    var grayDepth: Int
)
