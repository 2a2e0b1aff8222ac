/*
 * Wraps string-keyed PrinterSettings in one kotlinx-serializable object for whole-map encoding.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint.model

import kotlinx.serialization.Serializable

@Serializable
data class PrinterSettingsContainer(
    var container: Map<String, PrinterSettings>,
)
